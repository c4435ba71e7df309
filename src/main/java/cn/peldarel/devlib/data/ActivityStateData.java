package cn.peldarel.devlib.data;

/**
 * Whether the app has gone to the background or come back to the front.
 */
public class ActivityStateData {

    public boolean mIsBackground;
}
