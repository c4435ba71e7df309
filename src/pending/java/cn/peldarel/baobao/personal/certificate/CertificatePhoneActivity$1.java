/*
 * Handles certification replies for a CertificatePhoneActivity. On an error reply it shows the
 * error text and leaves the activity open. Otherwise it sends the follow-up request, sets the
 * result and finishes the activity.
 */
package cn.peldarel.baobao.personal.certificate;

import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;

class CertificatePhoneActivity$1 extends HttpMessageListener {
    final CertificatePhoneActivity this$0;

    CertificatePhoneActivity$1(CertificatePhoneActivity this$0, int cmd) {
        super(cmd);
        this.this$0 = this$0;
    }

    public void onMessage(ResponsedMessage<?> responseMessage) {
        handleResponse((HttpResponsedMessage) responseMessage);
    }

    public void handleResponse(HttpResponsedMessage response) {
        if (response.hasError()) {
            BdUtilHelper.showToast(this.this$0, response.getErrorString());
            return;
        }
        this.this$0.requestCertSubmit();
        // -1 equals Activity.RESULT_OK, so the caller sees success.
        this.this$0.setResult(-1);
        this.this$0.finish();
    }
}
