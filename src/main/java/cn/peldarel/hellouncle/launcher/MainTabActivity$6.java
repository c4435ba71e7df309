package cn.peldarel.hellouncle.launcher;

import cn.peldarel.adk.data.SyncextData;
import cn.peldarel.adk.stategy.message.SysSyncextResponsedMessage;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.dialog.DialogHelper;

/**
 * Offers the review dialog when the syncext response asks for it.
 */
class MainTabActivity$6 extends HttpMessageListener {
    final MainTabActivity activity;

    @Override
    public void onMessage(ResponsedMessage responsedMessage) {
        handleEvaluateResponse((HttpResponsedMessage) responsedMessage);
    }

    public void handleEvaluateResponse(HttpResponsedMessage responsedMessage) {
        // Responses with errors are dropped.
        if (responsedMessage.hasError()) {
            return;
        }
        // Assumes every response for this command is a SysSyncextResponsedMessage.
        SysSyncextResponsedMessage ret = (SysSyncextResponsedMessage) responsedMessage;
        SyncextData syncData = ret.getData();
        // The dialog needs data, a conf and a nonzero bolGoEvaluate; any missing piece ends here.
        if (syncData == null || syncData.conf == null || syncData.conf.bolGoEvaluate == 0) {
            return;
        }

        DialogHelper.showDialogWithButtons(activity, null, "给Hello大叔好评得红包", new MainTabActivity$6$1(this), null, "去好评", "取消");
        }

    MainTabActivity$6(MainTabActivity activity, int cmdId) {
        super(cmdId);
        this.activity = activity;
    }
}
