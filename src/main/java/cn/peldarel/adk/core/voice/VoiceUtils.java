package cn.peldarel.adk.core.voice;

import cn.peldarel.adp.base.BdBaseApplication;

/**
 * Helpers for the voice code, which runs without a Context of its own.
 */
public class VoiceUtils {

    /**
     * The string resource in the running application's language.
     */
    public static String getString(int resId) {
        return BdBaseApplication.getInstance().getString(resId);
    }
}
