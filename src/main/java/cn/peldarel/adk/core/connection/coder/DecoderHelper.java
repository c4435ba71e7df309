package cn.peldarel.adk.core.connection.coder;

import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.core.socket.message.SocketPushMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;

/**
 * Turns a reply that came over the native long connection into the same response message the
 * HTTP path would have produced, so listeners can't tell the two apart except by getNetType().
 */
public class DecoderHelper {

    /**
     * The HTTP command under which unsolicited socket pushes are dispatched.
     */
    public static final int SOCKET_PUSH_CMD = 1015000;

    /**
     * @param socketCmd the HTTP status the native library reports for the reply, -1 for none
     * @param data      the reply body
     * @param userData  the request this replies to, or null for a push
     * @return the decoded message, or null when the request's command has no response class
     */
    public static JsonHttpResponsedMessage decode(int socketCmd, byte[] data, Object userData)
            throws Exception {
        HttpMessage request = userData instanceof HttpMessage ? (HttpMessage) userData : null;
        int cmd = request != null ? request.getCmd() : SOCKET_PUSH_CMD;

        JsonHttpResponsedMessage message = newResponse(cmd);
        if (message == null) {
            return null;
        }
        message.setOrginalMessage(request);
        message.setNetType(JsonHttpResponsedMessage.TYPE_SOCKET);
        message.mSocketCmd = socketCmd;
        // The native library reports the reply's HTTP status (-1 when the transport failed, with
        // an empty body); the server's own code is read from the body by decodeInBackGround.
        message.setStatusCode(socketCmd);
        message.decodeInBackGround(cmd, data);
        return message;
    }

    /**
     * An instance of the response class registered for cmd; a push with no registered task is a
     * SocketPushMessage.
     */
    private static JsonHttpResponsedMessage newResponse(int cmd) throws Exception {
        HttpMessageTask task = (HttpMessageTask) MessageManager.getInstance().findTask(cmd);
        Class<? extends HttpResponsedMessage> type = task != null ? task.getResponsedClass() : null;
        if (type != null && JsonHttpResponsedMessage.class.isAssignableFrom(type)) {
            return (JsonHttpResponsedMessage) type.getConstructor(int.class).newInstance(cmd);
        }
        if (cmd == SOCKET_PUSH_CMD) {
            return new SocketPushMessage(cmd);
        }
        return null;
    }
}
