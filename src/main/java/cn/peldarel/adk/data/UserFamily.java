/*
 * Serializable membership record for a user's family: family id and name, role, leader uid, and
 * flag and count fields. To read a setting from settings, mask one bit: a value of 3 means both
 * listed bits are set.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserFamily implements Serializable {

    public long fId;
    public String fName;
    public int roleId;//0-未加入1-成员2-管理员3-族长
    public String roleName;
    public String fUId;//族长uid
    public int canCallUp;//是否可以被召集
    public int isJoined;
    public int intFPkTitle;
    /**
     * 家族设置
     * 按位求。小至大：
     * 1、禁言，0否，1是。
     * 2、餐厅早餐，0否，1是。
     */
    public int settings;
    public int lastMsgTime; // 消息时间
    public int donateNum;
    
}
