package cn.peldarel.adp.framework.listener;

import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;

/**
 * Listener for HTTP responsed messages. Override either onMessage(ResponsedMessage) or the
 * typed onMessage(HttpResponsedMessage); the first hands HTTP messages on to the second.
 */
public abstract class HttpMessageListener extends MessageListener<HttpResponsedMessage> {

    public HttpMessageListener(int cmd) {
        super(cmd);
    }

    @Override
    public void onMessage(ResponsedMessage<?> message) {
        if (message instanceof HttpResponsedMessage) {
            onMessage((HttpResponsedMessage) message);
        }
    }

    public void onMessage(HttpResponsedMessage message) {
    }
}
