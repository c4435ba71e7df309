/*
 * Serializable game-seat state: game id, sequence, roles and int status flags.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserGame implements Serializable {

    public int gId;
    public int seqId;
    public int selfRole;
    public int showRole;
    public int isStarted;
    public int isReady;
    public int isOffline;// 是否离线
}
