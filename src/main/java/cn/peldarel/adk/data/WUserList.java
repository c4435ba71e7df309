/*
 * Serializable wrapper around a list of WUser plus a separate count.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

public class WUserList implements Serializable {

    public LinkedList<WUser> userList;
    /**
     * Set separately from userList, so it may differ from that list's size.
     */
    public int userNum;
}
