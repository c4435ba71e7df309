package cn.peldarel.adk.data;

import java.io.Serializable;

/** One file of a chat bubble (its left or right picture, or its style), downloaded by name. */
public class BubbleItem implements Serializable {

    /** The file's name in the bubble's folder, e.g. BubbleConfig.LEFT_BUBBLE_FILE. */
    public String name;
    public String url;
}
