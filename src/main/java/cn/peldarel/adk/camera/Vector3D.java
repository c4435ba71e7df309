/*
 * Holds three float components that RotationDetector fills from filtered accelerometer values and
 * clears on start.
 */
package cn.peldarel.adk.camera;

public class Vector3D {
    public float x = 0.0f;
    public float y = 0.0f;
    public float z = 0.0f;

    public void setValues(float[] values) {
        x = values[0];
        y = values[1];
        z = values[2];
    }

    public void reset() {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }
}
