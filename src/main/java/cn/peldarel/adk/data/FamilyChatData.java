/*
 * Holds one family chat group's profile, counts and messages, and keeps the in-memory copy in step
 * with poll results and database rows. JSON comes in through parserFromJson and goes out through
 * toJson, which serializes with msg set to null. mergePollData refreshes profile fields and the
 * last message, and it adds up unread counts and ORs status bits. mergeDBData runs mergePollData,
 * then takes the stored counters and state from the row and moves its pending match dare over.
 * getSortKey orders chats by lastMsgTime.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.LinkedList;

public class FamilyChatData extends BaseChatData implements Serializable {

    public UserProfileData masterUser;

    public long fId;

    public int fStatus;

    public String fName;

    public String picUrl;

    public String position;

    public String notice;

    public UserProfileData user;

    public int memberNum;

    public int liveNum;

    public int maxNum;

    public int isJoined;

    public int msgNum;

    public LinkedList<FamilyMsgData> msg;

    public FamilyMsgData mLastMsg = null;
    /**
     * A chat that has never had a message merged keeps 0 here, so its getSortKey is 0.
     */
    public long lastMsgTime = 0;
    public String lastMsg = "";

    public int unReadNum = 0;

    public int mState = 0;

    public int mMsgStatus = 0;

    public transient FamilyMsgData mDoingDare;
    public transient FamilyMsgData mMatchDare;

    public int mZXHNum = 0;

    public int mTXHostNum = 0;

    public int mTXNewMemNum = 0;

    public boolean mInnerIsSelect;


    /**
     * Returns null both for null input and for any parse exception, so callers must check for
     * null.
     */
    public static FamilyChatData parserFromJson(String json) {

        if (json == null) {
            return null;
        }
        FamilyChatData proData = null;
        try {
            proData = BBJsonUtil.fromJson(json,
                    FamilyChatData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return proData;
    }

    public FamilyMsgData getLastMsg() {
        if (msg == null || msg.size() == 0) {
            return null;
        }
        return msg.getLast();
    }

    /**
     * msg is cleared only for the duration of the serialize call and then restored, so the message
     * list is not part of the output.
     */
    public String toJson() {
        LinkedList<FamilyMsgData> saveMsg = msg;
        msg = null;
        String resultstring = BBJsonUtil.toJson(this);
        msg = saveMsg;
        return resultstring;
    }

    public void mergePollData(FamilyChatData newData) {
        if (newData == null) {
            return;
        }
        // The last message is taken only when the incoming data has one; otherwise mLastMsg and
        // lastMsgTime keep their current values.
        if (newData.getLastMsg() != null) {
            mLastMsg = newData.getLastMsg();
            lastMsgTime = newData.getLastMsg().time;
        }

        // A self-merge stops here because the += and |= below would otherwise double-count,
        // turning an unReadNum of 3 into 6.
        if (this == newData) {
            return;
        }

        fStatus = newData.fStatus;
        fName = newData.fName;
        picUrl = newData.picUrl;
        position = newData.position;
        notice = newData.notice;
        memberNum = newData.memberNum;
        liveNum = newData.liveNum;
        maxNum = newData.maxNum;
        user = newData.user;
        masterUser = newData.masterUser;
        // Unread counts accumulate: 2 already held plus 3 polled gives 5, so each poll result must
        // be merged only once.
        unReadNum += newData.unReadNum;
        // Status bits are ORed, so 0b01 | 0b10 gives 0b11, and no poll clears a bit that is
        // already set.
        mMsgStatus |= newData.mMsgStatus;
        mMatchDare = newData.mMatchDare;
    }

    public void mergeDBData(FamilyChatData data) {
        if (this == data || data == null) {
            return;
        }
        mergePollData(data);
        // The row's mMsgStatus replaces the ORed value, while unReadNum keeps the sum from
        // mergePollData.
        mMsgStatus = data.mMsgStatus;
        mZXHNum = data.mZXHNum;
        mTXNewMemNum = data.mTXNewMemNum;
        mTXHostNum = data.mTXHostNum;
        mState = data.mState;
        mMatchDare = data.mMatchDare;
        // Clears the source's reference, so after the merge only this instance holds the match
        // dare.
        data.mMatchDare = null;
    }

    public LinkedList<String> getImageUrls() {
        LinkedList<String> imageUrls = new LinkedList<>();
        imageUrls.add(picUrl);
        return imageUrls;
    }

    public SuffixData getSuffixData() {
        return ImageConfig.smallSuffix;
    }

    public DisplayImageOptions getDispOption() {
        return null;
    }

    @Override
    public long getSortKey() {
        return lastMsgTime;
    }
}
