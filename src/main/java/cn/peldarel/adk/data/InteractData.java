package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Serializable interaction record with ids, a user list, reminder text and counters, plus two int
 * constants, 1 and 2, declared beside the int type field.
 */
public class InteractData implements Serializable{
    public static final int TYPE_BAO = 1;
    public static final int TYPE_NORMAL = 2;
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after field changes
     * that remain compatible.
     */
    private static final long serialVersionUID = 2762153987124404381L;
    public long aId;
    public long aFloor;
    public LinkedList<UserProfileData> userList;
    public String remindMsg;

    public int remindNum;
    public int showNum;
    public int timeInt;

    public String key;
    public int type;
}
