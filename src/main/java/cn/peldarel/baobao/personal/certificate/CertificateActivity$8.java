package cn.peldarel.baobao.personal.certificate;

import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;

class CertificateActivity$8 extends HttpMessageListener {
    final CertificateActivity activity;

    CertificateActivity$8(CertificateActivity activity, int cmd) {
        super(cmd);
        this.activity = activity;
    }

    @Override
    public void onMessage(ResponsedMessage responsedMessage) {
        handleAliBindResponse((HttpResponsedMessage) responsedMessage);
    }

    /**
     * On error it shows a toast and stays on the page. On success it sends the cert reset and
     * moves forward one page.
     */
    public void handleAliBindResponse(HttpResponsedMessage httpMessage) {
        if (httpMessage.hasError()) {
            BdUtilHelper.showToast(activity, httpMessage.getErrorString());
        } else {
            activity.sendCertReset();
            activity.goNextPage();
        }
    }
}
