/*
 * Serializable bundle of a family group, a user profile and the patriarchUserList of profiles.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class FamilyInfo implements Serializable {

    public FamilyChatData family;

    public UserProfileData user;

    public LinkedList<UserProfileData> patriarchUserList;
}
