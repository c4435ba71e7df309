package cn.peldarel.adk.data;

import java.io.Serializable;

public class WfAppConfig implements Serializable {

    /** 1 shows the user's cash in the family screens. */
    public int bolMyCash;
    public String inviteH5Url;
}
