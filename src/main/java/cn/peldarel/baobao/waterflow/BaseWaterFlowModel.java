/*
 * Holds one paged list of water-flow data and sends the requests that fill it: refresh asks for
 * the first page, and loadNextPage asks for the next page using the paging key in the current
 * data. Both requests come from createMessage, so a subclass must override it or neither request
 * is sent. Responses come back on command 2006000, where the listener keeps only hook responses
 * carrying this instance's dataId and decodes them in the background against this model. The
 * refreshing and selectedChanged flags are set and read from outside; the model itself never acts
 * on them.
 */
package cn.peldarel.baobao.waterflow;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adk.data.BaseWaterFlowData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.UniqueIdGenerator;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;

public class BaseWaterFlowModel extends BaseModel {

    protected BaseWaterFlowData data;
    /**
     * Per-instance id drawn once from the shared generator; the listener compares it with each
     * hook response so that several models on the same command only decode their own replies.
     */
    int dataId = UniqueIdGenerator.getInstance().nextId();
    // Decodes hooked responses that belong to this model in the background.
    private CustomMessageListener messageListener = new CustomMessageListener(2006000) {
        @Override
        public void onMessage(ResponsedMessage resMsg) {
            dispatchMessage((CustomResponsedMessage)resMsg);
        }

        public void dispatchMessage(CustomResponsedMessage<?> customResponsedMessage) {
            if (!(customResponsedMessage instanceof HookResponsedMessage)) {
                return;
            }
            HookResponsedMessage hookResponsedMessage = (HookResponsedMessage) customResponsedMessage;
            if (hookResponsedMessage.getDataId() != dataId) {
                return;
            }
            try {
                hookResponsedMessage.decodeInBackGround(2006000, BaseWaterFlowModel.this);
            } catch (Exception exception) {
                // Decoding errors are printed and swallowed, so one bad response does not escape
                // the listener callback.
                exception.printStackTrace();
            }
        }
    };

    private boolean refreshing = false;

    public BaseWaterFlowModel(int getWhisperListCmd) {
        super();
        setUniqueId(getWhisperListCmd);
        // Registered at priority 0 before data exists, so data is created only after the listener
        // is in place.
        messageListener.setPriority(0);
        addListener(messageListener);
        data = new BaseWaterFlowData();
    }

    public BaseWaterFlowData getData() {
        return data;
    }

    public boolean refresh() {
        BaseWaterFlowMessage msg = createMessage();
        if (msg == null) {
            return false;
        }
        // Any queued request with the same command and this model's unique id is dropped first, so
        // only the newest request stays pending.
        MessageManager.getInstance().removeMessage(msg.getCmd(), getUniqueId());
        msg.setIsRefresh(true);
        sendMessage(msg);
        return true;
    }

    public boolean loadNextPage() {

        BaseWaterFlowMessage msg = createMessage();
        if (msg == null) {
            return false;
        }
        MessageManager.getInstance().removeMessage(msg.getCmd(), getUniqueId());
        // A hasMore of 0 means there are no further pages; by this point a pending request has
        // already been removed, so it is cancelled even when false is returned.
        if (data.getListData().getHasMore() == 0) {
            return false;
        }

        // A non-null pageKey field names the request parameter; without one the key value is sent
        // under "wId".
        if (data.getListData().pageKey != null) {
            msg.addParam(data.getListData().pageKey, String.valueOf(data.getListData().getPageKey()));
        }else{
            msg.addParam("wId", String.valueOf(data.getListData().getPageKey()));
        }

        msg.setIsRefresh(false);
        sendMessage(msg);
        return true;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean getRefreshing() {
        return refreshing;
    }

    /** Set when the selected whisper changed while the list was not shown; the list then scrolls to it. */
    private boolean selectedChanged = false;

    public boolean isSelectedChanged() {
        return selectedChanged;
    }

    public void setSelectedChanged(boolean selectedChanged) {
        this.selectedChanged = selectedChanged;
    }

    /**
     * Base version yields null, which makes both refresh and loadNextPage return false without
     * sending anything.
     */
    public BaseWaterFlowMessage createMessage() {
        return null;
    }

}
