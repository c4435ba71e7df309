package cn.peldarel.common.data;

import cn.peldarel.adk.data.UserProfileData;

import java.io.Serializable;

public class RedPickData implements Serializable {

    /** The user who sent the picked envelope. */
    public UserProfileData user;
}
