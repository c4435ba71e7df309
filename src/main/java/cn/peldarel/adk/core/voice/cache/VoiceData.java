/*
 * Result record for one voice load: the source url, the local file path, an error code and its
 * message. messageForCode turns codes 1 to 7 into localized strings, and 0 and unknown codes give
 * an empty string.
 */
package cn.peldarel.adk.core.voice.cache;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.voice.VoiceUtils;

public class VoiceData {

    public String url = null;

    public String filePath = null;

    /**
     * 0 means success; VoiceDirectory.checkVoiceSave and the downloader set the other codes.
     */
    public int errorCode = 0;

    public String errorMessage = null;

    public static String messageForCode(int code){
        switch (code) {
        case 0:
            return "";
        case 1:
            return VoiceUtils.getString(R.string.voice_cache_error_internal);
        case 2:
            return VoiceUtils.getString(R.string.voice_cache_error_no_space);
        case 3:
            return VoiceUtils.getString(R.string.sync_mark_fail_con);
        case 4:
            return VoiceUtils.getString(R.string.voice_cache_error_no_file);
        case 5:
            return VoiceUtils.getString(R.string.voice_cache_error_md5);
        case 6:
            return VoiceUtils.getString(R.string.voice_cache_error_no_input);
        case 7:
            return VoiceUtils.getString(R.string.voice_cache_error_no_dir);
        default:
            return "";
        }
    }
}
