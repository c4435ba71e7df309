package cn.peldarel.adk.eventbus;

import android.content.Context;

import java.io.Serializable;

/**
 * An event posted on the EventBus between modules. messageType says what happened; the other
 * fields are whatever that type carries, filled in by the sender.
 */
public class EventBusMessage {
    public int messageType;
    public Context context;
    public int arg;
    public Object payload;
    public Object data;
    public Serializable serializable;
    public Object extraData;
    public int flag;

    public EventBusMessage(int messageType) {
        this.messageType = messageType;
    }

    public EventBusMessage(int messageType, Context context) {
        this(messageType);
        this.context = context;
    }

    public EventBusMessage(int messageType, Context context, int arg) {
        this(messageType, context);
        this.arg = arg;
    }
}
