package cn.peldarel.baobao.chat.recommend.data;

import cn.peldarel.adk.data.UserProfileData;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Users recommended to the current user.
 */
public class SuperRemindData implements Serializable {

    /** 1 when a chat with them has already been created. */
    public int hasCreateChat;
    public LinkedList<UserProfileData> userList;
}
