package cn.peldarel.adk.core.data;

import cn.peldarel.adk.data.ChatList;
import cn.peldarel.adk.data.GroupList;
import cn.peldarel.common.data.GameStatus;

import java.io.Serializable;

/**
 * One polling answer: new chats and groups, message cursors and account flags.
 */
public class PollingData implements Serializable {

    /** Non-zero when the login is no longer valid. */
    public int invalid;
    public long lastMId;
    public long lastUMId;
    public long lastFmMId;
    /** The server's clock in seconds. */
    public long serverTime;
    public int needVcode;
    public int needTelBind;
    public int needAddPhoto;
    public int logLevel;
    /** Non-zero asks the client to upload its logs. */
    public int logUpload;
    /** New whispers from friends. */
    public int frWhisperNum;
    public ChatList chatList;
    public GroupList groupList;
    /** The werewolf game the user is in; gId 0 when none. */
    public GameStatus wfUserStatus;
}
