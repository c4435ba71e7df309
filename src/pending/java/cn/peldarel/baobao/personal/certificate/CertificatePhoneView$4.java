/*
 * Handles verification-code replies for a CertificatePhoneView. On error it shows the error text
 * and does not start a countdown. On success it shows a confirmation toast, starts the code
 * button's countdown and moves the keyboard to the code field after a delay.
 */
package cn.peldarel.baobao.personal.certificate;

import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;

class CertificatePhoneView$4 extends HttpMessageListener {
    final CertificatePhoneView this$0;

    CertificatePhoneView$4(CertificatePhoneView this$0, int cmd) {
        super(cmd);
        this.this$0 = this$0;
    }

    public void onMessage(ResponsedMessage<?> responseMessage) {
        handleResponse((HttpResponsedMessage) responseMessage);
    }

    /**
     * The countdown starts only after a successful reply, so a failed request leaves the button
     * free to retry.
     */
    public void handleResponse(HttpResponsedMessage responsedMessage) {
        if (responsedMessage.hasError()) {
            BdUtilHelper.showToast(this.this$0.context, responsedMessage.getErrorString());
            return;
        }
        BdUtilHelper.showToast(this.this$0.context, "验证码已发送");
        this.this$0.vcodeButton.startCountdown();
        BdUtilHelper.showSoftKeyPadDelayed(this.this$0.context, this.this$0.vcodeEdit);
    }
}
