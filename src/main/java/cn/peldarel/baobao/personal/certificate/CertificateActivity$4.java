package cn.peldarel.baobao.personal.certificate;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.util.AsyncHelper;
import cn.peldarel.adk.pay.alipay.AuthResult;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdUtilHelper;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

/**
 * Runs the Alipay auth on a worker thread, then handles its result in onPostExecute.
 */
class CertificateActivity$4 implements AsyncHelper.BDTask {
    final CertificateActivity activity;

    CertificateActivity$4(CertificateActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        return runAliAuth();
    }

    @Override
    public void onPostExecute(Object result) {
        onAliAuthResult((Message) result);
    }

    public Message runAliAuth() {
        AuthTask authTask = new AuthTask(activity);
        // Blocks until Alipay returns, which is why this runs in doInBackground.
        Map result = authTask.authV2(activity.certData.certInfoAli.aliInfoStr, true);
        Message msg = new Message();
        // what = 1 marks an auth result; onAliAuthResult ignores any other value.
        msg.what = 1;
        msg.obj = result;
        BdLog.d("ali cert=" + result);
        return msg;
    }

    public void onAliAuthResult(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == 1) {
            BdLog.log("ali pay result===" + msg.obj);
            AuthResult authResult = new AuthResult((Map) msg.obj, true);
            String resultStatus = authResult.getResultStatus();
            String resultCode = authResult.getResultCode();
            // resultStatus 为“9000”且 result_code 为“200”表示授权成功
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                BdUtilHelper.showToast(TbadkApplication.getInstance(), "授权成功");

                // The auth code is posted with type 1 as command 1003022, and the reply goes to
                // the activity's bind listener.
                String email = authResult.getAuthCode();
                BBBaseHttpMessage message = new BBBaseHttpMessage<>(1003022);
                message.addParam("code", email);
                message.addParam("type", 1);
                BBMessageCenterManager.getInstance().sendHttpMessage(message);
                activity.setResult(Activity.RESULT_OK);
            } else {
                // 其他状态值则为授权失败
                BdUtilHelper.showToast(TbadkApplication.getInstance(), "未安装支付宝");
                // Any other result also closes the screen, without setting a result code.
                activity.finish();
            }
        }
    }
}
