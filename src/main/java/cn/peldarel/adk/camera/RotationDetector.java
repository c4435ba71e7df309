/*
 * Tracks how the phone is held during capture by low-pass filtering accelerometer readings and
 * snapping them to 0, 90, 180 or 270 degrees. start resets the filter and registers the listener
 * at UI rate, and each sensor event runs updateRotation until stop unregisters it. getRotation
 * returns the last snapped value, which start does not reset.
 */
package cn.peldarel.adk.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.peldarel.adk.TbadkApplication;

/**
 * 检测相机拍摄时手机旋转角度
 */
public class RotationDetector {

    private float[] filteredValues = new float[3];

    private Vector3D tilt = new Vector3D();

    private Vector3D previousTilt = new Vector3D();

    private SensorManager sensorManager;

    private Sensor accelerometer;

    long lastTimestamp = 0;

    private int rotation = 0;

    public RotationDetector() {
        sensorManager = (SensorManager) TbadkApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 注册sensor事件
     */
    public void start() {
        // Clearing the filter keeps readings from before the last stop out of new ones.
        tilt.reset();
        previousTilt.reset();
        filteredValues[0] = 0;
        filteredValues[1] = 0;
        filteredValues[2] = 0;
        lastTimestamp = System.currentTimeMillis();
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            updateRotation(event.values);
            lastTimestamp = event.timestamp;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * 根据加速度数据更新旋转角度
     */
    public void updateRotation(float[] values) {
        // 低通滤波
        filteredValues[0] = filteredValues[0] * 0.8f + values[0] * 0.19999999f;
        // Each axis keeps 80 percent of its old value and takes about 20 percent of the new
        // reading, so from zero a steady 9.8 on y reads 1.96, 3.53, then 4.78.
        filteredValues[1] = filteredValues[1] * 0.8f + values[1] * 0.19999999f;
        filteredValues[2] = filteredValues[2] * 0.8f + values[2] * 0.19999999f;

        int newRotation = rotation;
        tilt.setValues(filteredValues);
        // Until one axis passes 4.5 in either direction, as with the phone lying flat, the
        // previous rotation is kept; otherwise the larger axis picks portrait (y positive gives
        // 180, else 0) or landscape (x positive gives 270, else 90).
        if (Math.abs(tilt.y) > 4.5f || Math.abs(tilt.x) > 4.5) {
            if (Math.abs(tilt.y) > Math.abs(tilt.x)) {
                //portrait
                if (tilt.y > 0) {
                    newRotation = 180;
                } else {
                    newRotation = 0;
                }
            } else {
                //landscape
                if (tilt.x > 0) {
                    newRotation = 270;
                } else {
                    newRotation = 90;
                }
            }
        }
        if (newRotation != rotation) {
            rotation = newRotation;
        }
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * 取消Sensor事件
     */
    public void stop() {
        sensorManager.unregisterListener(sensorListener, accelerometer);
    }

}
