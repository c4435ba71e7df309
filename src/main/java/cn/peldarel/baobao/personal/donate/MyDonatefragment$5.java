package cn.peldarel.baobao.personal.donate;

import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.util.BdAnimUtils;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.personal.message.AddAdminResMessage;

/**
 * When adding an admin fails with a message, shows that text in the tip view. On success, hides
 * the tip. A failure with empty text leaves the tip as it is.
 */
class MyDonatefragment$5 extends HttpMessageListener {
    final MyDonatefragment owner;

    MyDonatefragment$5(MyDonatefragment fragment, int cmdId) {
        super(cmdId);
        owner = fragment;
    }

    @Override
    public void onMessage(HttpResponsedMessage httpResponsedMessage) {
        if (!httpResponsedMessage.hasError()) {
            if (httpResponsedMessage instanceof AddAdminResMessage) {
                AddAdminResMessage addAdminResMessage = (AddAdminResMessage) httpResponsedMessage;
                if (!addAdminResMessage.isSucc() && StringHelper.isNotEmpty(addAdminResMessage.getMsg())) {
                    owner.tipView.setText(addAdminResMessage.getMsg());
                    BdAnimUtils.showView(owner.tipView);
                } else if (addAdminResMessage.isSucc()) {
                    BdAnimUtils.hideView(owner.tipView);
                }
            }
        }
    }
}
