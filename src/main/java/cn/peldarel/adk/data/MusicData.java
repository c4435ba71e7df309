/*
 * Music track record with id, name, tag, paths and a type, plus a playing flag.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class MusicData implements Serializable {
    public int musicId;
    public String musicName;
    public String tag;
    public String localPath;
    public String downloadUrl;
    public int type = 0;

    //播放音乐
    public boolean isPlaying;

    /**
     * Leaves localPath, tag and downloadUrl null; no no-argument constructor exists.
     */
    public MusicData(int musicId, String musicName, int type) {
        this.musicId = musicId;
        this.musicName = musicName;
        this.type = type;
    }

    /**
     * Sets a local file path and tag, still leaving downloadUrl null.
     */
    public MusicData(int musicId, String musicName, String localPath, String tag, int type) {
        this.musicId = musicId;
        this.musicName = musicName;
        this.localPath = localPath;
        this.tag = tag;
        this.type = type;
    }
}
