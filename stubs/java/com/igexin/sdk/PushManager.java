// Stand-in for the Getui push SDK, which no registry serves: registers nothing and sends nothing,
// so no push ever arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> pushService) {
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
