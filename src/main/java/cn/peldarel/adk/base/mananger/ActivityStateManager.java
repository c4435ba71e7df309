/*
 * Tracks whether the app counts as in the background: true while the screen is off or no activity
 * is resumed. Lifecycle and screen callbacks update the two inputs and recompute through
 * updateBackground, and only a real change is broadcast, 500 ms later, as an ActivityStateMessage
 * on the UI dispatcher. The first getInstance call registers the screen receiver and seeds the
 * screen flag from PowerManager.
 */
package cn.peldarel.adk.base.mananger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.PowerManager;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.message.ActivityStateMessage;
import cn.peldarel.adk.receiver.ScreenBroadcastReceiver;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.devlib.data.ActivityStateData;

public class ActivityStateManager {

    private static boolean debugEnabled = true;

    private static final String TAG = ActivityStateManager.class.getSimpleName();

    private static ActivityStateManager instance;

    private Activity activity;

    private ActivityStateManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        try {
            TbadkApplication.getInstance().registerReceiver(new ScreenBroadcastReceiver(), filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PowerManager pm = (PowerManager) TbadkApplication.getInstance().getSystemService(Context.POWER_SERVICE);

        try {
            // Field initializers run before this body, so this read replaces screenOn's initial
            // true; if it throws, the flag stays true.
            screenOn = pm.isScreenOn();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static ActivityStateManager getInstance() {
        if (instance == null) {
            instance = new ActivityStateManager();
        }
        return instance;
    }

    private boolean screenOn = true;
    /**
     * Starts true so that the first resume, which makes isBackground false, counts as a change and
     * is broadcast.
     */
    boolean background = true;

    public void onActivityResumed(Activity activity) {
        this.activity = activity;
        updateBackground();
    }

    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the one last resumed, so a late pause of A
        // arriving after B has resumed does not mark the app as backgrounded.
        if (this.activity == activity) {
            this.activity = null;
        }
        updateBackground();
    }

    public void onScreenOn() {
        screenOn = true;
        updateBackground();
    }

    public void onScreenOff() {
        screenOn = false;
        updateBackground();
    }

    private void updateBackground() {
        boolean isBackground = isBackground();
        if (background != isBackground) {
            background = isBackground;
            // new Handler() binds to the calling thread's Looper, so these callbacks must arrive
            // on a thread that has one. The runnable reads the field when it fires, so if the
            // state flips and flips back within 500 ms, both posted messages carry the latest
            // value.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    sendActivityStateMessage(background);
                }
            }, 500);
        }
    }

    public boolean isBackground() {
        return !isScreenOn() || activity == null;
    }

    public boolean isScreenOn() {

        return screenOn;
    }

    private static void sendActivityStateMessage(boolean mIsBackground) {
        if (debugEnabled) {
            BdLog.logWithTag(TAG, "sendActivityStateMessage:" + mIsBackground);
        }
        ActivityStateData data = new ActivityStateData();
        data.mIsBackground = mIsBackground;
        ActivityStateMessage message = new ActivityStateMessage(data);
        MessageManager.getInstance().dispatchResponsedMessageToUI(message);
    }

    public Activity getActivity() {
        return activity;
    }
}
