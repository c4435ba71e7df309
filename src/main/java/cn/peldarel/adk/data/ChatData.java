/*
 * One chat list entry between two users, ordered by last message time, newest first, through
 * BaseChatData. Extra attributes arrive as a JSON string, which parserExtern copies into plain
 * fields; getExtern packs those fields back into a cached pojo. mergeData folds a fresher copy of
 * the same chat into this one.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.devlib.json.BBJsonUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChatData extends BaseChatData implements Cloneable {

    public UserProfileData user;

    public String reId;

    public MsgData mLastMessage;

    public int cType;

    public int is18Tw;

    public String cId;

    public int msgNum;

    public ArrayList<MsgData> msg;

    public String relateJson;

    public int m18AnsState;

    public transient ChatDataJsonPojo mExt;

    public long lastMsgTime;

    public String lastMsg;

    public int chatLock;

    public int unReadNum;

    // 是否本地添加的聊天
    public boolean isLocalChat;

    public boolean isSelf;


    public int askZXHTime;

    public int sayHelloTime;

    public int mStatus;

    // 是否经典聊天[from:json]
    public boolean isClassicChecked;

    public String wPicUrl;

    public String icon; // [from:json]
    public String cpTitlePicUrl; // [from:json]

    // [from:json]
    public int isR;
    public int isDestroy;


    /**
     * Starts with an empty user object rather than null, so isValid and getImageUrls can reach the
     * user at once.
     */
    public ChatData() {
        msg = null;
        mExt = null;
        isLocalChat = false;
        isSelf = false;
        lastMsgTime = 0;
        lastMsg = "";
        unReadNum = 0;
        m18AnsState = 0;
        is18Tw = 0;
        askZXHTime = 0;
        sayHelloTime = 0;
        isClassicChecked = false;
        user = new UserProfileData();
    }

    /**
     * The portrait is used whenever user is set, even if empty, and wPicUrl only when user is
     * null.
     */
    public LinkedList<String> getImageUrls() {

        LinkedList<String> list = new LinkedList<>();
        if (user != null) {
            list.add(user.userBase.portraitUrl);
        } else if (StringHelper.isNotEmpty(wPicUrl)) {
            list.add(wPicUrl);
        }

        return list;
    }

    public SuffixData getSuffixData() {
        return ImageConfig.umidSuffix;
    }

    @Deprecated
    public ChatDataJsonPojo getExtern() {
        // Five fields are copied into the cached pojo on every call, so it carries current values.
        if (mExt == null) {
            mExt = new ChatDataJsonPojo();
        }

        mExt.isR = isR;
        mExt.is18Tw = is18Tw;
        mExt.icon = icon;

        mExt.cpTitlePicUrl = cpTitlePicUrl;

        mExt.m18AnsState = m18AnsState;
        return mExt;
    }

    @Deprecated
    public void parserExtern(String extern) {
        try {
            if (mExt == null) {
                mExt = new ChatDataJsonPojo();
            }
            // The parsed pojo replaces the cached one; if parsing throws, the fields keep their
            // earlier values.
            mExt = BBJsonUtil.fromJson(extern, ChatDataJsonPojo.class);
            isR = mExt.isR;
            is18Tw = mExt.is18Tw;
            icon = mExt.icon;
            cpTitlePicUrl = mExt.cpTitlePicUrl;
            m18AnsState = mExt.m18AnsState;
            isClassicChecked = mExt.isClassicChecked;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isValid() {
        return user != null && StringHelper.isNotEmpty(user.userBase.nickName);
    }

    /**
     * Ignores null and itself. lastMsgTime keeps the later value, m18AnsState ORs its bits (1 | 2
     * gives 3), and the remaining fields are overwritten even with null. lastMsg is taken only
     * when this one is null and the other starts with a bracket.
     */
    public void mergeData(ChatData data) {
        if (data == null || data == this) {
            return;
        }

        if (lastMsg == null && data.lastMsg != null && data.lastMsg.startsWith("[")) {
            lastMsg = data.lastMsg;
        }

        lastMsgTime = Math.max(data.lastMsgTime, lastMsgTime);
        m18AnsState = m18AnsState | data.m18AnsState;
        wPicUrl = data.wPicUrl;
        user = data.user;
        reId = data.reId;
        is18Tw = data.is18Tw;
        cpTitlePicUrl = data.cpTitlePicUrl;
        cType = data.cType;
        chatLock = data.chatLock;
    }

    @Override
    public long getSortKey() {
        return lastMsgTime;
    }

    /**
     * Shallow copy: user and mExt are shared with the original, and only the message list is
     * cleared on the copy.
     */
    public ChatData cloneChat() {

        ChatData o = null;
        try {
            o = (ChatData) super.clone();
            o.msg = null;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    public DisplayImageOptions getDispOption() {

        return null;
    }

}
