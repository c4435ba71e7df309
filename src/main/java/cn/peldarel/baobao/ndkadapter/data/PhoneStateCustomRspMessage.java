package cn.peldarel.baobao.ndkadapter.data;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * A phone call state change pushed by the native library, dispatched to the UI.
 */
public class PhoneStateCustomRspMessage extends CustomResponsedMessage {

    public int mCid;
    public int mState;
    public TelPushData mTelData;

    public PhoneStateCustomRspMessage(int cmd) {
        super(cmd);
    }
}
