package cn.peldarel.adk.data;

import java.io.Serializable;

/**
 * What a chat was started from (a whisper, a reply or a profile), sent as the chat's relate JSON.
 */
public class RelateData implements Serializable {

    public int cType;
    public long wId;
    public long rId;
    public long bbid;
}
