/*
 * Serializable pair of an id and a friend flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserFriend implements Serializable {
    public long cId;
    public int isFriend;
}
