package cn.peldarel.adk.data;

import java.io.Serializable;

public class DonateData implements Serializable {

    public UserList userList = new UserList();
    public int totalGainNum;
    /** Non-zero when the list is the viewer's own. */
    public int isSelf;
}
