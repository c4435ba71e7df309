/*
 * Saves voice bytes to a file and returns a VoiceData error code for the outcome.
 */
package cn.peldarel.adk.core.voice.cache;

import cn.peldarel.adp.lib.util.FileHelper;

public class VoiceDirectory {

    public static int checkVoiceSave(String filepath, byte[] data) {
        if (filepath == null)
            return 5;
        if (data == null)
            return 6;
        if (data.length == 0)
            return 6;
        String path = FileHelper.saveFile(filepath, data, 1);

        if (path != null) {
            return 0;
        } else {
            // A failed save is code 2 when free space is below the data size (say 500 bytes free
            // for 800 bytes of data), else code 1.
            if (FileHelper.getAvailableSize() < data.length) {
                return 2;
            } else {
                return 1;
            }
        }
    }

}
