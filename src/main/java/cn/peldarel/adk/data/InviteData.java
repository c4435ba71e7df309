/*
 * Invitation payload carrying separate lists of groups, families and users.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class InviteData implements Serializable {
    public LinkedList<GroupChatData> groupList;
    public LinkedList<FamilyChatData> familyList;
    public LinkedList<UserProfileData> userList;
}
