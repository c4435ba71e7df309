package cn.peldarel.adk.data;

import java.io.Serializable;

public class SendMsgResData implements Serializable {

    /** The chat as the server holds it after the send, with the sent message in msg. */
    public ChatData chat;
}
