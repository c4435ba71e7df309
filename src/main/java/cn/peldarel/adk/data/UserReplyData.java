package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserReplyData implements Serializable {

    /** 1 when the replying user wrote the whisper replied to. */
    public int isHost;
}
