package cn.peldarel.adk.core.socket.data;

import java.io.Serializable;

/**
 * A push delivered over the long connection.
 */
public class SocketPushData implements Serializable {

    public PushData pushData;
}
