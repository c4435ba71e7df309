/*
 * Turns screen-off, screen-on and user-present broadcasts into calls on the ActivityStateManager
 * singleton; other actions cause no call.
 */
package cn.peldarel.adk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.base.mananger.ActivityStateManager;

/**
 * Keeps ActivityStateManager's screen state current. Unlocking counts as the screen being on.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Calling equals on the constant keeps a null action from throwing, and a null action
        // makes no call.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            ActivityStateManager.getInstance().onScreenOff();
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            ActivityStateManager.getInstance().onScreenOn();
        }
    }
}
