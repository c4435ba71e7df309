package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

/**
 * The answer of the start-up sync: server settings, the request signing string and the fonts.
 */
public class SyncData implements Serializable {

    public ConfData conf;
    /** Signing string handed to the native request library. */
    public String sSig;
    public LinkedList<FontData> font;
}
