package cn.peldarel.adk.core.socket.data;

import java.io.Serializable;

/**
 * One push, as it arrives over the socket, a vendor channel or a launch link.
 */
public class PushData implements Serializable {

    public long pushId;
    /** The push type as the server names it. */
    public String type;
    /** The local push type worked out from type on arrival; not sent by the server. */
    public int pushType;
    /** The channel the push came from, echoed in the ack. */
    public int from;
    /** 2 asks not to show a notification. */
    public int remind;
    /** Notification bits: 0x20 sound, 0x80 vibration. */
    public int settings;
    public int badge;
    /** Notification text. */
    public String body;
    public String interact;
    /** Extra data of the push as JSON text. */
    public String info;
    /** URL-encoded address to open. */
    public String url;
    public long wId;
}
