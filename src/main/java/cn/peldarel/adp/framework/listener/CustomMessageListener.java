package cn.peldarel.adp.framework.listener;

import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;

/**
 * Listener for custom responsed messages. Override either onMessage(ResponsedMessage) or the
 * typed onMessage(CustomResponsedMessage); the first hands custom messages on to the second.
 */
public abstract class CustomMessageListener extends MessageListener<CustomResponsedMessage<?>> {

    public CustomMessageListener(int cmd) {
        super(cmd);
    }

    @Override
    public void onMessage(ResponsedMessage<?> message) {
        if (message instanceof CustomResponsedMessage) {
            onMessage((CustomResponsedMessage<?>) message);
        }
    }

    public void onMessage(CustomResponsedMessage<?> message) {
    }
}
