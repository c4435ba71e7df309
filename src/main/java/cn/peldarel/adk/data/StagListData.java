/*
 * Tag list payload that can absorb another page's tags.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.data.StagData;

import java.io.Serializable;
import java.util.LinkedList;

public class StagListData implements Serializable {
    public int stagNum;
    public LinkedList<StagData> stag;

    /**
     * Ignores null and appends the other list's tags; stagNum is left unchanged.
     */
    public void mergeData(StagListData stagList) {
        if (stagList == null) {
            return;
        }
        stag.addAll(stagList.stag);
    }
}
