/*
 * Holds a list of cash log entries built up page by page, together with the paging values of the
 * latest page. merge appends a fetched page, takes over its hasMore, pageKey and pageValue, and
 * drops the oldest entries beyond 3000. clear resets everything for a fresh load.
 */
package cn.peldarel.common.data;

import java.io.Serializable;
import java.util.LinkedList;

public class CashLogList implements Serializable {

    public LinkedList<CashLog> cashLog;
    public int hasMore;
    public String pageKey;
    public String pageValue;
    public int cashLogNum;

    private final int MAX_SIZE = 3000;

    public CashLogList() {
        cashLog = new LinkedList<>();
    }

    /**
     * Counts the list itself rather than reading cashLogNum, and returns 0 when the list is null.
     */
    public int getCashLogNum(){
        return cashLog != null ? cashLog.size() : 0;
    }

    public void clear() {
        this.hasMore = 0;
        this.pageKey = "";
        this.pageValue = "";
        this.cashLogNum = 0;
        this.cashLog.clear();
    }

    public void merge(CashLogList data) {
        if (data == null)
            return;
        this.hasMore = data.hasMore;
        this.pageKey = data.pageKey;
        this.pageValue = data.pageValue;
        this.cashLog.addAll(data.cashLog);
        // Trims from the front, where the oldest entries sit; e.g. 2990 held plus a 20-entry page
        // leaves 3000 after the 10 oldest are removed.
        while (cashLog.size() > MAX_SIZE) {
            cashLog.removeFirst();
        }
        this.cashLogNum = cashLog.size();
    }
}
