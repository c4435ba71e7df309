/*
 * Serializable snapshot of a room's game state: ids, counts and int flags plus nested room, game,
 * user list, user profile, card list and message list objects. The nested objects are created with
 * the instance, so readers find them non-null until a caller replaces them.
 */
package cn.peldarel.common.data;

import cn.peldarel.adk.data.LiveMsgList;
import cn.peldarel.adk.data.UserList;
import cn.peldarel.adk.data.UserProfileData;

import java.io.Serializable;

public class GameStatus implements Serializable {
    public int gStatusSeqId;

    /**
     * Starts at 0; the other int fields also take Java's default of 0.
     */
    public int lastMId = 0;

    public int isStart;
    public int gId;
    public int nextGId;

    public Zroom zroom=new Zroom();
    public Game game=new Game();
    public UserList userList = new UserList();

    public int bolSpectator;
    public int isRoomFull;
    public int spectatorNum;

    public UserProfileData user=new UserProfileData();
    public ExtraCardList extraCardList = new ExtraCardList();

    public int curFreeLeftTime;
    public int curFreeVideoSeqId;

    public int bolRotate;
    public String rotateH5Url;

    public int zType;

    public LiveMsgList msgList = new LiveMsgList();

    public int bolKickOut;
    public int bolActiveKickOut;
}
