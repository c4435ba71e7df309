/*
 * Builds file paths for a music entry from its type, id and download URL, for use by the list
 * activity and the manager. Type 3 gets no path. Type 2 gets the fixed name "rec<id>.mp3" under a
 * relative music folder. Any other type gets the id plus the extension of its download URL.
 */
package cn.peldarel.hellouncle.music;

import cn.peldarel.adk.data.MusicData;
import cn.peldarel.adp.lib.util.BdFileHelper;

import java.io.File;

public class MusicHelper {

    private final static String musicDir = "music" + File.separator;


    public static String getRelativePath(MusicData musicData) {
        if (musicData == null || musicData.type == 3) {
            return null;
        }
        if (musicData.type == 2) {
            return musicDir + getFileName(musicData);
        }
        // The extension is used only when the last dot comes after the last slash: ".../a/7.mp3"
        // gives ".mp3", while ".../v1.2/track" gives "".
        int index = musicData.downloadUrl.lastIndexOf(".");
        String ext = index > musicData.downloadUrl.lastIndexOf("/")
                ? musicData.downloadUrl.substring(index, musicData.downloadUrl.length()) : "";
        return "/music/" + musicData.musicId + ext;

    }

    public static String getFileName(MusicData musicData) {
        return "rec" + musicData.musicId + ".mp3";
    }

    /**
     * Same rules as getRelativePath, but non-type-2 paths go through getFullPath, while type 2
     * returns the relative "music/rec<id>.mp3" as is.
     */
    public static String getLocalPath(MusicData musicData) {
        if (musicData == null || musicData.type == 3) {
            return null;
        }
        if (musicData.type == 2) {
            return musicDir + getFileName(musicData);
        }
        int index = musicData.downloadUrl.lastIndexOf(".");
        String ext = index > musicData.downloadUrl.lastIndexOf("/")
                ? musicData.downloadUrl.substring(index, musicData.downloadUrl.length()) : "";
        return BdFileHelper.getFullPath("/music/" + musicData.musicId + ext);
    }

}
