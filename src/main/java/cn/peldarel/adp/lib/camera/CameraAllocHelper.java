package cn.peldarel.adp.lib.camera;

import android.hardware.Camera;

import cn.peldarel.adp.lib.util.BdLog;

/**
 * Opens a camera by id without throwing: a camera that is missing, in use by another app or
 * blocked by permission gives null, which callers treat as "try the next one".
 */
@SuppressWarnings("deprecation")
public class CameraAllocHelper {

    public static Camera open(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            BdLog.e("CameraAllocHelper", "open", "camera " + cameraId + ": " + e.getMessage());
            return null;
        }
    }

    public static Camera openCamera(int cameraId) {
        return open(cameraId);
    }
}
