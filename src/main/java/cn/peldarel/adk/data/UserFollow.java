/*
 * Serializable follow counters and follow-state flags for one user.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserFollow implements Serializable {

    public int followNum;
    public int hasFollow;
    public int fansNum;
    public int fansNewNum;
    public int hasFollowed;
    public int friendNum;// 相互关注

}
