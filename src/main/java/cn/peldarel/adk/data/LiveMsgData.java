/*
 * Live-room message, covering chat, gifts, lights and game results, that can be shallow-cloned and
 * can fold repeated sends of the same gift into one entry.
 */
package cn.peldarel.adk.data;

import android.util.SparseArray;

import java.io.Serializable;

public class LiveMsgData implements Serializable, Cloneable {

    /**
     * Created non-null, so getGiftkey's user branch is taken unless the field is later cleared.
     */
    public UserProfileData user = new UserProfileData();
    public long mId;
    public long localMId;
    public int mType;
    public int isSelf;
    public int isOwner;
    public String yUId;
    public String content;
    public String clickUrl;

    public int predId;
    public String userPortraitUrl;
    public String hostPortraitUrl;

    public int rank;
    public long zId;
    public int giftId;
    public int predGoldNum;
    public int giftNum;
    /**
     * Smallest combo count seen; initialized from giftNum on the first merge check.
     */
    public int giftNum_Min;
    public int lightId;
    public int lightNum;

    public int color = 0;

    public int redId;
    public int boxGoldNum;
    public Serializable extra;

    public int bestScore;
    public int gameId;
    public String danName;

    //一个数据用来标识连击用的东西
    //缓存起来，用相同的LiveMsgData用来存储数据
    private transient SparseArray<String> mTable = null;
    /**
     * Shared non-null marker stored as every mTable value, since SparseArray.get returns null for
     * absent keys.
     */
    private String mObject = new String();

    @Override
    public LiveMsgData clone() {
        LiveMsgData data = null;
        try {
            data = (LiveMsgData) super.clone();
        } catch (CloneNotSupportedException e) {
            //这里不可能发生的.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * String concatenation of the gift id and the sender's uId: gift 5 from user "123" gives
     * "5123".
     */
    public String getGiftkey() {
        if (user != null) {
            return giftId + user.userBase.uId;
        } else {
            return Integer.toString(giftId);
        }
    }

    /**
     * Returns true and widens the combo range when d is the same gift from the same sender with an
     * unseen giftNum. Here 3 absorbing d.giftNum 5 records both counts and gives a range of 3 to
     * 5; a second 5 then returns false.
     */
    public boolean checkIsSameAndMerge(LiveMsgData d) {
        if (d == null) {
            return false;
        }
        if (giftNum_Min == 0) {
            giftNum_Min = giftNum;
        }

        if (getGiftkey().equals(d.getGiftkey()) == false) {
            return false;
        }

        // mTable is transient, so after deserialization it is rebuilt on demand, seeded with this
        // message's own giftNum.
        if (mTable == null) {
            mTable = new SparseArray<>(10);
            mTable.put(giftNum, mObject);
        }
        if (mTable.get(d.giftNum) != null) {
            return false;
        }
        mTable.put(d.giftNum, mObject);

        giftNum_Min = Math.min(giftNum_Min, d.giftNum);
        giftNum = Math.max(d.giftNum, giftNum);
        return true;
    }
}
