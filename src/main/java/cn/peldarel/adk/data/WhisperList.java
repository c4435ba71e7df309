/*
 * Keeps an ordered in-memory list of WhisperData with paging state, and exposes it through IPage.
 * New pages are appended with mergeList; single items go to the head through insertWhisperData or
 * to the tail through addWhisperData. The two append paths trim entries from the head so that at
 * most MAX_SIZE remain, while insertWhisperData does not trim. getWhispers and getList hand out
 * the live list, so changes made through them bypass these checks.
 */
package cn.peldarel.adk.data;

import cn.peldarel.devlib.data.IPage;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 作为读数据时内存结构
 *
 */
public class WhisperList implements IPage<WhisperData> {

    /**用户保存私信定位的键*/
	public String pageKey;
	public int whisperNum;

    /**用户保存私信定位的值*/
    private String pageValue;
	/**
	 * IPage exposes this as an int flag; mergeList copies it from each new page.
	 */
	private int hasMore;

    /**
     * Created in the constructor and never reassigned, so it is non-null for every instance.
     */
    private LinkedList<WhisperData> whisper = null;

	/**
	 * Entry cap enforced by addWhisperData and mergeList only.
	 */
	private final static int MAX_SIZE = 5000;

    public WhisperList() {
        whisper = new LinkedList<>();
    }

	public int getSize() {
        return whisper.size();
    }

    /**
     * An out-of-range index returns null instead of throwing. LinkedList.get walks the nodes, so
     * the cost grows with the index.
     */
    public WhisperData getWhisper(int index) {
        if(index<0||index>=whisper.size())
            return null;
        return whisper.get(index);
    }

    public LinkedList<WhisperData> getWhispers() {
        return whisper;
    }

    /**
     * Removes the first element that is equal to wData by equals; if there is no match, the list
     * is unchanged.
     */
    public void removeWhisper(WhisperData wData) {
        whisper.remove(wData);
    }

    @Override
    public String getPageKey() {
        return pageValue;
    }

	/**
	 * Empties the list and drops both paging strings; hasMore and whisperNum keep their values.
	 */
	public void clear() {
		this.whisper.clear();
		pageKey = null;
		pageValue = null;
	}

    /**
     * Matches by equals and returns -1 when the item is absent.
     */
    public int getIndex(WhisperData whisperData) {
        return whisper.indexOf(whisperData);
    }

	/**
	 * An out-of-range index is ignored without error.
	 */
	public void replace(int index,WhisperData whisperData) {
		if(index>=0&&index<whisper.size()){
			whisper.set(index, whisperData);
		}
	}

    /**
     * Linear scan for the first item whose getWId equals whisperId; if none matches, nothing is
     * removed.
     */
    public void removeWhisper(long whisperId) {
        WhisperData wData=null;
        Iterator<WhisperData> iterator = whisper.iterator();
        while(iterator.hasNext()){
            WhisperData item = iterator.next();
            if(item.getWId()==whisperId){
                wData=item;
                break;
            }
        }
        if(wData!=null) {
            whisper.remove(wData);
        }
    }

    /**
     * 插入私信到链表头部
     */
    public void insertWhisperData(WhisperData whisperData) {
        // A null argument is dropped, so this path never adds null.
        if(whisperData==null)
            return;
        whisper.addFirst(whisperData);
    }

    /** 追加私信到链表尾部，超出上限时移除最早的*/
    public void addWhisperData(WhisperData whisperData) {
        if(whisperData==null)
            return;
        whisper.add(whisperData);
        // Example: with 5000 entries held, adding one gives 5001, so the head entry is removed.
        while (whisper.size() > MAX_SIZE) {
            whisper.removeFirst();
        }
    }

	//将页面数据追加到链表后面
    public void mergeList(WhisperList whisperList) {
        if(whisperList==null)
            return;
        // Takes the incoming page's paging state so the next request continues from there;
        // whisperNum is not touched.
        hasMore = whisperList.hasMore;
        pageKey = whisperList.pageKey;
        pageValue = whisperList.pageValue;
        // Copies references only, so both lists share the same WhisperData objects.
        whisper.addAll(whisperList.getWhispers());
        // Example: holding 4800 and merging 300 gives 5100, so the first 100 entries at the head
        // are dropped.
        while (whisper.size() > MAX_SIZE) {
            whisper.removeFirst();
        }
    }

    @Override
    public int getHasMore() {
        return hasMore;
    }

    @Override
    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void setPageKey(String key) {
        this.pageKey = key;
    }

    @Override
    public String getPageValue() {
        return this.pageValue;
    }

    @Override
    public void setPageValue(String pageValue) {
        this.pageValue = pageValue;
    }

    /**
     * Returns the live list, the same object that getWhispers returns.
     */
    @Override
    public List<WhisperData> getList() {
        return whisper;
    }
}
