/*
 * A named list of MusicData entries; the list starts empty, not null.
 */
package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class MusicListData implements Serializable {

    public String listName;
    public LinkedList<MusicData> music = new LinkedList<>();
}
