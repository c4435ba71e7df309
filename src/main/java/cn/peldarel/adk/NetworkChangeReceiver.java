/*
 * Listens for broadcasts, reads the current network type and acts only when the type differs from
 * the last one seen. On a change it logs the status, records the new type and dispatches a
 * NetworkChangeMessage to the UI through MessageManager.
 */
package cn.peldarel.adk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.core.message.NetworkChangeMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.adp.lib.util.BdNetUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * The field is static, so every receiver instance compares against the same last type. Because
     * it starts as UNAVAIL, a first broadcast while the network is unavailable sends nothing.
     */
    private static BdNetUtil.NetTpyeEnmu currentNetType = BdNetUtil.NetTpyeEnmu.UNAVAIL;

    @Override
    public void onReceive(Context context, Intent intent) {
        BdNetUtil.NetTpyeEnmu networkTyoe = BdNetUtil.getNetType();
        if (networkTyoe != currentNetType) {
            BdLog.d("NET_WORK_CHANGE" + BdNetUtil.getStatusInfoString());
            currentNetType = networkTyoe;
            NetworkChangeMessage msg = new NetworkChangeMessage(networkTyoe);
            MessageManager.getInstance().dispatchResponsedMessageToUI(msg);
        }
    }
}
