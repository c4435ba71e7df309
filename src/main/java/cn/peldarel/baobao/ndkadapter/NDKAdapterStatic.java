/*
 * Registers a listener for message 2007001 when this class is first initialized, so the
 * registration happens once per process. The listener turns the carried network type into 1 for
 * WIFI, NET or WAP and 0 for any other value. It passes that to NDKAdapterInterface, which drops
 * it until the native library is loaded and initialized.
 */
package cn.peldarel.baobao.ndkadapter;

import cn.peldarel.adk.core.message.NetworkChangeMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdNetUtil;

// Forwards network change notifications to the native layer.
public class NDKAdapterStatic {

    static {
        MessageManager.getInstance().registerListener(new CustomMessageListener(2007001) {

            @Override
            public void onMessage(ResponsedMessage<?> responseMessage) {
                handleNetworkChange((CustomResponsedMessage<?>) responseMessage);

            }

            public void handleNetworkChange(CustomResponsedMessage<?> responseMessage) {
                // Assumes every message sent under this id is a NetworkChangeMessage; any other
                // type would fail the cast.
                NetworkChangeMessage msg = (NetworkChangeMessage) responseMessage;
                BdNetUtil.NetTpyeEnmu netEnmu = msg.getData();
                // Stays 0 for every other type, including null.
                int netStatus = 0;
                if (netEnmu == BdNetUtil.NetTpyeEnmu.WIFI ||
                        netEnmu == BdNetUtil.NetTpyeEnmu.NET ||
                        netEnmu == BdNetUtil.NetTpyeEnmu.WAP) {
                    netStatus = NET_GOOD;
                }
                NDKAdapterInterface.sharedInstance().onNetWorkStateChanged(netStatus);

            }
        });
    }
    /**
     * A compile-time constant, so the static block above can use it even though it is declared
     * later.
     */
    static final int NET_GOOD = 1;
}
