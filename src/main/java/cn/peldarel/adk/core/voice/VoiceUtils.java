package cn.peldarel.adk.core.voice;

import cn.peldarel.adp.base.BdBaseApplication;

/**
 * Helpers of the voice cache: its messages are read from the app's resources.
 */
public class VoiceUtils {

    private VoiceUtils() {
    }

    /** The text of a string resource, from the running Application. */
    public static String getString(int resId) {
        return BdBaseApplication.getInstance().getString(resId);
    }
}
