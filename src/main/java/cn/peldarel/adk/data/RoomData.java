/*
 * Live room record: host profile, stream URLs, audience and gain counters and status flags.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class RoomData implements Serializable {
    public long zId;
    public int zType;
    public String title;
    /**
     * user and subUrl start non-null on construction, so fresh instances need no null checks on
     * them.
     */
    public UserProfileData user = new UserProfileData();
    public String picUrl;
    public LinkedList<LiveUrlData> subUrl = new LinkedList<>();

    public String liveTimeStr;
    public long liveNum;
    public long gainNum;
    public String listId;
    public int status;
    public int isAdmin;
    public String pubUrl;
    public int isSelf;
    public String watchId;

    public int isHoldHot;
    public String hotMarkImageUrl;

    public int familyPkStatus;

    public int gameStatus;
}
