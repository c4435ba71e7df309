/*
 * Group chat record that both the server and local storage feed, merged field by field into one
 * long-lived instance. parserFromJson and toJson convert to and from JSON through BBJsonUtil, and
 * toJson leaves the msg list out. mergePollData takes a newer snapshot's last message, profile
 * fields and counters. mergeDBData runs that merge and then lets the stored copy's local state and
 * pending match dare replace this one's. getSortKey returns the last-message time that these
 * merges keep current.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class GroupChatData extends BaseChatData implements Serializable {

    public long gId;
    public String gName;
    public String picUrl;
    public int gStatus;

    public UserProfileData user;
    public UserProfileData masterUser;

    public int gType;
    public int maleNum;
    public int femaleNum;
    public int maxNum;
    public String bgPicUrl;
    public int liveTime;
    public int isLive;
    public int hotFlag;
    @Deprecated
    public int hasNickName;

    public boolean mInnerIsSelect;

    @Deprecated
    public int canSummon;
    @Deprecated
    public String forbidReason;
    @Deprecated
    public String distance;
    @Deprecated
    public int isForbided;
    @Deprecated
    public int isReadAble;
    @Deprecated
    public int isAddAble;
    @Deprecated
    public int isJoined;
    @Deprecated
    public int isMaster;
    public String position;
    @Deprecated
    public long gUId;
    @Deprecated
    public int settings;
    @Deprecated
    public String nickName;
    @Deprecated
    public String stag;
    @Deprecated
    public int sex;
    @Deprecated
    public GroupMsgUserInfo gUserInfo;

    /**
     * Message list whose tail getLastMsg reads; toJson blanks it while serializing.
     */
    public LinkedList<GroupMsgData> msg;

    /**
     * mLastMsg and lastMsgTime are filled by mergePollData from the other object's list tail, and
     * lastMsgTime doubles as the sort key.
     */
    public GroupMsgData mLastMsg = null;
    public long lastMsgTime = 0L;

    public String lastMsg = "";
    public int unReadNum = 0;

    public int mState = 0;

    public int mMsgStatus = 0;
    public int mZXHNum = 0;
    public int mTXHostNum = 0;
    public int mTXNewMemNum = 0;

    /**
     * Transient, so Java serialization skips these; mMatchDare is also handed over by the two
     * merge methods.
     */
    public transient GroupMsgData mDoingDare;
    public transient GroupMsgData mMatchDare;

    /**
     * Returns null both for null input and when BBJsonUtil throws, so callers must null-check
     * either way.
     */
    public static GroupChatData parserFromJson(String str) {
        if (str == null) {
            return null;
        }
        try {
            return BBJsonUtil.fromJson(str, GroupChatData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the newest entry, taken as the tail of msg, or null when the list is missing or
     * empty.
     */
    public GroupMsgData getLastMsg() {
        if (msg == null || msg.size() == 0) {
            return null;
        }
        return msg.getLast();
    }

    public String toJson() {
        // msg is set to null only for the duration of the BBJsonUtil call and then restored, so
        // the output never carries the message list's contents.
        LinkedList<GroupMsgData> t = msg;
        msg = null;
        String json = BBJsonUtil.toJson(this);
        msg = t;
        return json;
    }

    /**
     * Skips a null argument; otherwise copies the other object's last message and its time, then
     * its display fields and counters. Unread counts add up and status bits are OR-ed rather than
     * replaced.
     */
    public void mergePollData(GroupChatData groupChatData) {
        if (groupChatData == null) {
            return;
        }

        if (groupChatData.getLastMsg() != null) {
            mLastMsg = groupChatData.getLastMsg();
            lastMsgTime = groupChatData.getLastMsg().time;
        }

        // The last-message update runs before this check, so merging an object into itself still
        // refreshes mLastMsg and lastMsgTime from its own list.
        if (this == groupChatData) {
            return;
        }

        gName = groupChatData.gName;
        picUrl = groupChatData.picUrl;
        bgPicUrl = groupChatData.bgPicUrl;
        user = groupChatData.user;
        masterUser = groupChatData.masterUser;
        position = groupChatData.position;
        maleNum = groupChatData.maleNum;
        femaleNum = groupChatData.femaleNum;
        isLive = groupChatData.isLive;
        liveTime = groupChatData.liveTime;
        maxNum = groupChatData.maxNum;
        gStatus = groupChatData.gStatus;
        // Accumulates instead of overwriting: 2 unread here plus 3 in the incoming poll gives 5.
        unReadNum = unReadNum + groupChatData.unReadNum;

        // Bitwise OR keeps flags already set here: 0b01 merged with 0b10 becomes 0b11.
        mMsgStatus |= groupChatData.mMsgStatus;

        mMatchDare = groupChatData.mMatchDare;
    }

    /**
     * Returns before any merge when given itself or null, so, unlike mergePollData, a self-merge
     * does not refresh the last message.
     */
    public void mergeDBData(GroupChatData groupChatData) {
        if (this == groupChatData) {
            return;
        }

        if (groupChatData == null) {
            return;
        }

        mergePollData(groupChatData);

        // Replaces the OR-ed value that mergePollData just produced, so the stored status wins
        // outright.
        mMsgStatus = groupChatData.mMsgStatus;
        mZXHNum = groupChatData.mZXHNum;
        mTXNewMemNum = groupChatData.mTXNewMemNum;
        mTXHostNum = groupChatData.mTXHostNum;
        mState = groupChatData.mState;

        mMatchDare = groupChatData.mMatchDare;
        // Clears the source's reference so the pending dare is held only by this object after the
        // merge.
        groupChatData.mMatchDare = null;
    }

    /**
     * Always returns a one-element list, whose element is null when picUrl is unset.
     */
    public LinkedList<String> getImageUrls() {
        LinkedList<String> urls = new LinkedList<>();
        urls.add(picUrl);
        return urls;
    }

    public SuffixData getSuffixData() {
        return ImageConfig.smallSuffix;
    }

    public DisplayImageOptions getDispOption() {

        return null;
    }

    /**
     * Sorting follows lastMsgTime, which stays 0 until a merge sees a non-empty msg list.
     */
    @Override
    public long getSortKey() {
        return lastMsgTime;
    }
}
