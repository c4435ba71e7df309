package cn.peldarel.baobao.personal.certificate;

import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.sync.message.UCertInfoResponseMessage;

class CertificateActivity$7 extends HttpMessageListener {
    final CertificateActivity activity;

    CertificateActivity$7(CertificateActivity activity, int cmd) {
        super(cmd);
        this.activity = activity;
    }

    @Override
    public void onMessage(ResponsedMessage responsedMessage) {
        handleCertInfoResponse((HttpResponsedMessage) responsedMessage);
    }

    /**
     * Uses only replies that carry this screen's request tag and are cert info messages; all
     * others are dropped silently.
     */
    public void handleCertInfoResponse(HttpResponsedMessage httpMessage) {
        if (httpMessage.getOrginalMessage().getTag() != activity.getUniqueId()) {
            // 非本页请求的回调，不处理
        } else if (httpMessage instanceof UCertInfoResponseMessage) {
            if (httpMessage.hasError()) {
                BdUtilHelper.showToast(activity, httpMessage.getErrorString());
            } else {
                // Replaces certData and rebuilds the pages. An error leaves the old data and pages
                // as they were.
                activity.certData = ((UCertInfoResponseMessage) httpMessage).getData();
                activity.buildPages();
            }
        }
    }
}
