package cn.peldarel.baobao.ndkadapter.data;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;

/**
 * A phone call's state change pushed by the native library, dispatched to the UI (2009002).
 */
public class PhoneStateCustomRspMessage extends CustomResponsedMessage<TelPushData> {
    /** The call the state belongs to. */
    public int mCid;
    /** The call's new state, as the native library reports it. */
    public int mState;
    /** The push's own data, when it carried any. */
    public TelPushData mTelData;

    public PhoneStateCustomRspMessage(int cmd) {
        super(cmd);
    }
}
