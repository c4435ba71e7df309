package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * Lucky reward item with expiry, description texts and an optional mall item.
 */
public class LuckyItem implements Serializable {
    public String luckyId;
    public int luckyType;
    public long expireTime;
    public String validTimeStr;
    public String type;
    public String picUrl;
    public String descOut;
    public String name;
    public int rewardNum;
    public int isUsed;
    public String descIn;
    public MallItem item;
}
