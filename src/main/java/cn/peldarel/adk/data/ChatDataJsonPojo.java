/*
 * Extra attributes of a private chat carried as JSON, mapped to and from ChatData by parserExtern
 * and getExtern; it holds only values and defaults.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * 用户之间私聊附属的json字符串
 */
public class ChatDataJsonPojo implements Serializable {

    /**
     * A fixed serial version keeps stored instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 2764594340580140646L;
    public int isLive;
    public int isR;
    public int is18Tw;
    public String icon;
    public int cpBolMember;
    public String cpTitlePicUrl;
    public String cPicUrl;
    public int liveTime;
    public int m18AnsState;
    public int cpNum;
    public int fateNum;
    public String iStag;
    public boolean mHasShowFate;
    public int showFate;
    public boolean is18Checked = false;
    public boolean isClassicChecked = false; // 是否经典聊天[from:json]
    public boolean isFriendRemind = false;
    public boolean isZXHRemind = false;
    public int yLive;
    public int yLiveTime;
    public String yPosition;
    public String ySTag;
    public String yPtag;
    public UserProfileData yUser;
    public UserProfileData user;

    // 创建时间
    public long createTime;

    /**
     * createTime takes the wall-clock milliseconds at construction; the three flags repeat their
     * false defaults.
     */
    public ChatDataJsonPojo() {
        createTime = System.currentTimeMillis();
        is18Checked = false;
        isFriendRemind = false;
        isZXHRemind = false;
    }

}
