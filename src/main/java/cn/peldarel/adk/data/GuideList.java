/*
 * Payload holding a count and a list of user profiles.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class GuideList implements Serializable {
    public int guideNum;
    public LinkedList<UserProfileData> guide;
}
