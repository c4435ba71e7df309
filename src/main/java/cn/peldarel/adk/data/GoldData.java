package cn.peldarel.adk.data;

import java.io.Serializable;

public class GoldData implements Serializable {

    /** 1 when the user may sign in today. */
    public int isAllowedSign;
    public String signLabel;
}
