/*
 * Runs as a background service that listens to the accelerometer and opens DebugSettingActivity
 * when the device is shaken hard enough. onCreate registers the sensor listener and a broadcast
 * receiver. onSensorChanged compares each reading with the previous one and counts qualifying
 * jolts inside a short window. When enough jolts add up, it vibrates and launches the activity
 * unless that activity is already on top, with a cooldown between launches. A broadcast carrying
 * isStop=true stops the service, and onDestroy unregisters both listeners.
 */
package cn.peldarel.hellouncle.debug;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Vibrator;

import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.setting.DebugSettingActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SwitchDebugService extends Service implements SensorEventListener {

    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    /**
     * Time of the last launch, compared against cooldownMillis so at most one launch happens per
     * cooldown period.
     */
    private long lastTriggerTime = 0;

    /**
     * Compared with the sum of squared per-axis deltas, not a distance: deltas 7, 5, 4 give
     * 49+25+16=90 and count, while 6, 5, 4 give 77 and do not.
     */
    private static int shakeThreshold = 80;
    /**
     * A single axis changing by at least this much between two readings jumps the count straight
     * to shakeCountRequired.
     */
    private static int axisThreshold = 15;
    private static int cooldownMillis = 1000;
    private static int shakeCountRequired = 4;
    /**
     * Largest gap between two qualifying readings for the count to keep growing; a longer gap
     * restarts it at 1.
     */
    private static int shakeWindowMillis = 500;
    private String packageName;


    /**
     * Previous reading, updated on every event even while disabled, so the next delta is always
     * taken against the latest sample.
     */
    private float lastX = 0.0f, lastY = 0.0f, lastZ = 0.0f;
    private int shakeCount = 0;
    private long lastShakeTime = 0;
    private boolean initialized = false;
    private boolean enabled = true;
    private ActivityManager activityManager = null;

    private StopBroadcastReceiver stopReceiver = null;

    public SwitchDebugService() {
    }

    @Override
    public void onCreate() {
        packageName = getPackageName();
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        super.onCreate();
        BdUtilHelper.showToast(getBaseContext(), getText(R.string.switch_debug).toString());
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        enabled = true;
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        stopReceiver = new StopBroadcastReceiver();
        registerStopReceiver();
    }

    private void registerStopReceiver() {
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action reaches StopBroadcastReceiver; only the isStop extra
        // decides whether the service stops.
        filter.addAction("cn.peldarel.baobao.debugService");
        registerReceiver(stopReceiver, filter);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER
                || event.values == null || event.values.length < 3) {
            return;
        }


        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Deltas must be taken before the stored values are overwritten just below.
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        if (!enabled) {
            return;
        }

        // the first reading only seeds the last values
        if (initialized == false) {
            initialized = true;
            return;
        }

        double total = dx * dx + dy * dy + dz * dz;
        if (total >= shakeThreshold) {
            long now = System.currentTimeMillis();
            if ((now - lastShakeTime) <= shakeWindowMillis) {
                shakeCount++;
            } else {
                shakeCount = 1;
            }
            // Checked after the window logic, so one large single-axis jolt triggers even on the
            // first qualifying reading.
            if (Math.abs(dy) >= axisThreshold || Math.abs(dx) >= axisThreshold || Math.abs(dz) >= axisThreshold) {
                shakeCount = shakeCountRequired;
            }
            lastShakeTime = now;

            if (shakeCount >= shakeCountRequired) {
                // Strictly greater than the cooldown: shakes within 1000 ms of the last launch
                // keep shakeCount high but launch nothing.
                if ((now - lastTriggerTime) > cooldownMillis) {
                    lastTriggerTime = now;
                    vibrator.vibrate(100);

                    if (!isDebugSettingActivityOnTop()) {
                        Intent intent = new Intent(getApplicationContext(), DebugSettingActivity.class);
                        // Starting an activity from a service context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isDebugSettingActivityOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is requested; its topActivity is what the user currently sees.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName cn = tasks.get(0).topActivity;
        String name = cn.getClassName();
        // Takes the trailing run of word characters, the simple name after the last dot:
        // a.b.DebugSettingActivity yields DebugSettingActivity, so a class of that name in any
        // package matches.
        Pattern MY_PATTERN = Pattern.compile("(?=.)\\w+$");
        Matcher m = MY_PATTERN.matcher(name);
        if (m.find() && m.group(0).equals("DebugSettingActivity")) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(this);
        // Pairs with registerStopReceiver in onCreate; the sensor listener is also removed so no
        // events arrive after destruction.
        unregisterReceiver(stopReceiver);
    }

    private class StopBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isStop = intent.getBooleanExtra("isStop", false);
            if (isStop) {
                stopSelf();
            }
        }
    }
}
