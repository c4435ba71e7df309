/*
 * Hosts the phone certification step and is started for a result. It sets
 * Config.CertConfig.pageNum to 1 and listens for command 1003022 replies. On success it sends
 * command 1003003, returns RESULT_OK and closes. On error it shows the server's error text and
 * stays open.
 */
package cn.peldarel.baobao.personal.certificate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.data.Config;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.baobao.profile.R;

public class CertificatePhoneActivity extends BaseActivity {

    private Button phoneCertButton;

    /**
     * The caller receives the outcome in onActivityResult under the given request code.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CertificatePhoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificate_phone_layout1);
        initViews();
    }

    private void initViews() {
        registerListener(certListener);
        // With pageNum 1, page index 0 is the last page, so views that compare against pageNum
        // show the done label.
        Config.CertConfig.pageNum = 1;
        View certView = findViewById(R.id.cert_view);
        phoneCertButton = (Button) certView.findViewById(R.id.phone_cert);
        phoneCertButton.setText(R.string.submit_done);
    }

    final void requestCertSubmit() {
        BBBaseHttpMessage msg = new BBBaseHttpMessage(1003003);
        sendMessage(msg);
    }

    /**
     * Only replies to command 1003022 reach this listener; it is registered in initViews through
     * registerListener.
     */
    private HttpMessageListener certListener =  new HttpMessageListener(1003022) {
        @Override
        public void onMessage(ResponsedMessage<?> responseMessage) {
            HttpResponsedMessage response = (HttpResponsedMessage) responseMessage;
            if(response.hasError()) {
                BdUtilHelper.showToast(CertificatePhoneActivity.this, response.getErrorString());
                return;
            }
            requestCertSubmit();
            setResult(RESULT_OK);
            finish();
        }
    };
}
