/*
 * Serializable entry that pairs a user profile with a position index, a publish URL and a list of
 * subscribe URLs.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class WUser implements Serializable {

    public UserProfileData user;
    public int positionIndex;
    public String pubUrl;
    public LinkedList<LiveUrlData> subUrl;
    public int subUrlType;
}
