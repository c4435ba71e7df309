package cn.peldarel.baobao.family.info;

import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;

class FamilyUserListActivity$5 extends HttpMessageListener {
    final FamilyUserListActivity activity;

    FamilyUserListActivity$5(FamilyUserListActivity activity, int messageId) {
        super(messageId);
        this.activity = activity;
    }

    @Override
    public void onMessage(ResponsedMessage message) {
        onResponse((HttpResponsedMessage)message);
    }
    public void onResponse(HttpResponsedMessage message) {
        // Errors are toasted before the tag check.
        if (message.hasError()) {
            BdUtilHelper.showToast(activity, message.getErrorString());
            return;
        }
        // Responses whose request tag differs from this activity's are ignored.
        if (message.getOrginalMessage().getTag() != activity.getUniqueId()) {
            return;
        }
        // The screen closes after a successful removal.
        activity.finish();
    }
};
