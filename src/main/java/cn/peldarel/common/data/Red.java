/*
 * Serializable data holder for one red entry; user starts null because nothing here creates it.
 */
package cn.peldarel.common.data;

import cn.peldarel.adk.data.UserProfileData;

import java.io.Serializable;

public class Red implements Serializable{
    public int redId;
    public int amount;
    public UserProfileData user;
    public int type;
    public String toast;
    public int leftTime;
    public int redPos;
}
