package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserZFm implements Serializable {

    // 本字段值为0或者禁止说话时，不可以发言，本字段值为21，可以发言
    public int bolMicOpen;
    /**
     * guestCharmNum is a String, unlike the int counts elsewhere.
     */
    public String guestCharmNum;
    /** 是否为嘉宾，TRUE 为1，FALSE 为0*/
    public int bolGuestAward;
    public String agrId;
    public String agrCnlKey;// 声网cnl key
    public int agrUId;//自己的uId
    public String agrRecKey;
    public int donateToHost;//送礼给主播的金额
    /**
     * 获取当前⽤用户身份 0x00 - 禁止说话 0x01 - 普通观众 0x03 - 禁止说话 0x11 - 普通嘉宾 0x15 - 普通嘉宾
     */
    public int userRole;
}
