package cn.peldarel.adk.pay.alipay;

import android.app.Activity;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adk.core.util.AsyncHelper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order with Alipay (pType 2): the Alipay SDK pays the signed order string off the main
 * thread, then the outcome is reported to the server (pay/result, 1021001: pResult 1 when Alipay
 * answers 9000, paid, else 2), whose answer goes to the screen's pay-result listener.
 */
public class AliUtil {
    public static final int PAY_TYPE = 2;

    public static void pay(final Activity activity, final OrderData order) {
        AsyncHelper.execute(new AsyncHelper.BDTask<Map<String, String>>() {
            @Override
            public Map<String, String> doInBackground() {
                return new PayTask(activity).payV2(order.ali, true);
            }

            @Override
            public void onPostExecute(Map<String, String> result) {
                BBBaseHttpMessage<Object> report = new BBBaseHttpMessage<>(1021001);
                report.addParam("pType", PAY_TYPE);
                report.addParam("orderId", order.orderId);
                report.addParam("pResult", result != null && "9000".equals(result.get("resultStatus")) ? 1 : 2);
                BBMessageCenterManager.getInstance().dispatchMessage(report);
            }
        });
    }
}
