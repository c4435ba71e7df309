package cn.peldarel.adk.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The bus the app's modules share. Both names are the default EventBus, so a post through one
 * reaches subscribers registered through the other or through EventBus.getDefault().
 */
public class EventBusStation {
    public static final EventBus bus = EventBus.getDefault();
    public static final EventBus eventBus = bus;
}
