package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * One user who interacted with the current user, and when.
 */
public class InteractUserItemData implements Serializable {

    /** Time of the interaction in seconds. */
    public int timeInt;
    public UserProfileData user;
}
