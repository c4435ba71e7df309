package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * The extra fields of a personal message, stored as JSON in MsgData.mExt.
 */
public class MsgExtData implements Serializable {

    public int duration;
    public String expression;
    public int contentTimeOut;
    public String exprUrl;
    public int mHasAnswer;
    public String thumnail;
    public int playTimes;
    public int mQid;
    public String bubbleId;
    public int coin;
    public int num;
    /** Set when the message has been shown; MsgData then counts it as read. */
    public boolean isShown;
}
