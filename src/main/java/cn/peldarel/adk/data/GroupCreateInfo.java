package cn.peldarel.adk.data;

import java.io.Serializable;

public class GroupCreateInfo implements Serializable {

    /** 0 hides the create entry, 1 shows it disabled with createMsg as the reason, 2 allows creating. */
    public int canCreate;
    public String createMsg;
}
