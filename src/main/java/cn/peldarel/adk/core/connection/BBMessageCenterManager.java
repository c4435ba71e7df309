/*
 * Routes outgoing framework messages. HTTP-style messages are first prepared off the main path
 * through the framework controller, then sent over the long connection or over HTTP. The choice
 * comes from a snapshot of ConnectionStateManager's state. Other messages go straight to
 * MessageManager. While the user is logged out, only commands in a fixed whitelist may be sent.
 */
package cn.peldarel.adk.core.connection;

import android.util.SparseIntArray;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.util.AsyncHelper;
import cn.peldarel.adk.network.BBNetworkManager;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.message.Message;

import com.umeng.analytics.MobclickAgent;

public class BBMessageCenterManager {

    // 未登录时允许请求的接口
    public SparseIntArray whitelistCmds = new SparseIntArray();

    public static BBMessageCenterManager instance;

    private MessageCenterVCodeCallback vCodeCallback = null;


    private BBMessageCenterManager() {
        whitelistCmds.put(1001004, 1);
        whitelistCmds.put(1023010, 1);
        whitelistCmds.put(1023002, 1);
        whitelistCmds.put(1023003, 1);
        whitelistCmds.put(1023004, 1);
        whitelistCmds.put(1023005, 1);
        whitelistCmds.put(1024003, 1);
        whitelistCmds.put(1009001, 1);
        whitelistCmds.put(1026001, 1);
        whitelistCmds.put(1001006, 1);
    }

    public static BBMessageCenterManager getInstance() {
        if (instance == null) {
            instance = new BBMessageCenterManager();
        }
        return instance;
    }


    /**
     * Returns true for HTTP messages as soon as the task is queued, even if sendHttpMessage later
     * refuses the message for lack of login. The return value only reflects MessageManager's
     * result for other message types.
     */
    public boolean dispatchMessage(Message<?> message) {
        if (message instanceof BBBaseHttpMessage) {
            final BBBaseHttpMessage<?> httpMessage = (BBBaseHttpMessage<?>) message;
            AsyncHelper.execute(new AsyncHelper.BDTask() {

                @Override
                public Object doInBackground() {
                    // Preparation runs before sending, so the later send sees the message as the
                    // controller left it.
                    MessageManager.getInstance().getController().prepareMessage(httpMessage);
                    return null;
                }

                @Override
                public void onPostExecute(Object obj) {
                    sendHttpMessage((BBBaseHttpMessage<?>) message);

                }

            });

            return true;
        } else {
            return MessageManager.getInstance().sendMessage(message);
        }
    }

    /**
     * Returns false only on the login check; once past it the result is always true, whichever
     * transport ends up used.
     */
    public boolean sendHttpMessage(final BBBaseHttpMessage<?> message) {
        // 未登录不允许请求如下接口
        if (BBAccountMananger.getInstance().getHasLogin() == 0) {
            int cmd = message.getCmd();
            if (whitelistCmds.get(cmd, 0) == 0) {
                return false;
            }
        }

        // The state is read once here, so the background step and the transport choice agree even
        // if the state changes meanwhile.
        final int state = ConnectionStateManager.getInstance()
                .getConnectionState();

        AsyncHelper.execute(new AsyncHelper.BDTask() {
            @Override
            public Object doInBackground() {
                // The socket payload is built only when the long connection may be used. If
                // building it throws, the message is still sent below.
                if (state == 1) {
                    try {
                        message.genCDPJson();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object obj) {
                switch (state) {
                    case 1:// 走长连接，失败后降级为http
                        // A positive return counts as accepted by the long connection. Otherwise
                        // the missing break lets control fall into the HTTP branch, so a failed
                        // socket send is retried over HTTP.
                        if (BBNetworkManager.getInstance().sendRequest(
                                message) > 0L) {
                            MobclickAgent.onEvent(TbadkApplication.getInstance(),
                                    "socket_requst");
                            break;
                        }
                        MobclickAgent.onEvent(TbadkApplication.getInstance(), "socket_requst_error");
                    case 0:
                    case 2:
                        MessageManager.getInstance().sendMessage(message);
                        MobclickAgent.onEvent(TbadkApplication.getInstance(),
                                "http_requst");
                        break;
                    // Any state other than 0, 1 or 2 sends nothing, although true has already been
                    // returned.
                    default:
                        break;
                }
            }

        });
        return true;
    }

    public interface MessageCenterVCodeCallback {
    }

}
