package cn.peldarel.baobao.personal.certificate;

import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.chat.message.UploadPicResMessage;

/**
 * Handles photo upload replies; the tag check limits it to uploads sent by this screen.
 */
class CertificateActivity$6 extends HttpMessageListener {
    final CertificateActivity activity;

    CertificateActivity$6(CertificateActivity activity, int cmd) {
        super(cmd);
        this.activity = activity;
    }

    @Override
    public void onMessage(ResponsedMessage responsedMessage) {
        handleUploadResponse((HttpResponsedMessage) responsedMessage);
    }

    public void handleUploadResponse(HttpResponsedMessage httpMessage) {
        // Progress is hidden on every reply, errors included, before any filtering.
        activity.hideProgress();
        if (httpMessage.hasError()) {
            BdUtilHelper.showToast(activity, httpMessage.getErrorString());
        } else if (httpMessage.getOrginalMessage().getTag() != activity.getUniqueId()) {
            // 非本页请求的回调，不处理
        } else {
            UploadPicResMessage message = (UploadPicResMessage) httpMessage;
            if (message.getOrginalMessage().getTag() != activity.getUniqueId()) {
                return;
            }
            // The request's extra must be an Integer or this cast throws. It goes to putPhotoUrl
            // together with the uploaded data.
            int extra = (Integer) message.getOrginalMessage().getExtra();
            activity.identityView.putPhotoUrl(extra, message.getData());
        }
    }
}
