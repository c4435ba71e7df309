/*
 * Supplies requests and list data for the tag page. Each request carries the current tag name.
 * getData returns the base model's data after placing an optional pinned whisper.
 */
package cn.peldarel.hellouncle.home.relate;

import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.data.BaseWaterFlowData;
import cn.peldarel.adk.data.WhisperData;
import cn.peldarel.adk.data.WhisperList;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.waterflow.BaseWaterFlowModel;

public class RelateModel extends BaseWaterFlowModel {

    private int stagId = 0;
    private String stag = null;
    private WhisperData pinnedWhisper = null;

    /**
     * Changing the tag also drops any pinned whisper.
     */
    public void setStag(int stagId, String stag) {
        this.stagId = stagId;
        this.stag = stag;
        pinnedWhisper = null;
    }

    public int getStagId() {
        return stagId;
    }

    public String getStag() {
        return stag;
    }

    public RelateModel(int tag) {
        super(tag);
        data = new BaseWaterFlowData();
    }

    @Override
    public BaseWaterFlowMessage createMessage() {
        // This uses id 1012003, the id RelateFragment's listener is registered for.
        BaseWaterFlowMessage message = new BaseWaterFlowMessage(1012003);
        message.addParam("stag", stag);
        return message;
    }

    @Override
    public BaseWaterFlowData getData() {
        BaseWaterFlowData data = super.getData();
        //替换置顶
        if (data != null && data.getListData() != null && pinnedWhisper != null) {
            WhisperList listData = data.getListData();
            // If the pinned item is not first, it is removed and reinserted only when no remaining
            // item has equal content. For example, with the list [A, P] where A's content equals
            // P's, P is removed and not put back.
            if (listData.getWhisper(0) != pinnedWhisper) {
                data.getListData().removeWhisper(pinnedWhisper);
                for (int i = 0; i < data.getListData().getSize(); i++) {
                    WhisperData whisperData = data.getListData().getWhisper(i);

                    if (pinnedWhisper.getContent().equals(whisperData.getContent())) {
                        BdLog.debug("CONTENT = " + whisperData.getContent());
                        return data;
                    }
                }

                data.getListData().insertWhisperData(pinnedWhisper);
            }
        }
        return data;
    }

}
