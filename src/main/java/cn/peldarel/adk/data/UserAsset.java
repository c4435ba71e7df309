package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * All counts are int and read 0 when unset.
 */
public class UserAsset implements Serializable {

    public int totalGainNum;// 总积分
    public int cashNum;// 可提现总积分
    public int gainNum;// 获得积分

    public int donateNum;// 送出的积分
    public int coinNum;// 送出的金币
    public int charmNum;// 收到的魅力数
}
