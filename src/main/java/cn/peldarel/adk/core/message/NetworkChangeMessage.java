/*
 * Framework response message carrying the new network type, always tagged with command id 2007001,
 * one above the activity-state message.
 */
package cn.peldarel.adk.core.message;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.lib.util.BdNetUtil;

public class NetworkChangeMessage extends CustomResponsedMessage<BdNetUtil.NetTpyeEnmu> {
    public NetworkChangeMessage(BdNetUtil.NetTpyeEnmu type) {
        super(2007001,type);
    }
}
