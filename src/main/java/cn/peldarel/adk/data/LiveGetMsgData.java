/*
 * Combined live-room response bundling room, message list, activities, game and PK state in one
 * object.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class LiveGetMsgData implements Serializable {
    public LuckyItem luckyItem;
    public ZFmInfo zfmInfo;
    public GuardData guardInfo;
    public GameList gameList;
    public RoomData room;
    public LiveMsgList msgList;
    /**
     * Highest message id in this response, read separately from the message list it accompanies.
     */
    public long lastMId;
    public PkInfo pkInfo;
    public FmCallUp fmCallUp;
    public ActivityData activity;
    public ToHotTop toHotTop;
    public LinkedList<ActivityData> activityCarousel;
    public LinkedList<ActivityData> leftActivityCarousel;
    public SZRoomWaitData szroomWList;
    public SZRoomRunData szroomRList;
    public UserProfileData user;
    public GoldEggList goldEggList;
}
