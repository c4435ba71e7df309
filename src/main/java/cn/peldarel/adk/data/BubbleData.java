package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class BubbleData implements Serializable {

    public String bubbleId;
    /** 0 is the default bubble, any other type draws its own images. */
    public int bubbleType;
    public LinkedList<BubbleItem> bubbleItem = new LinkedList<>();
    /** 1 while the bubble is new in the shop. */
    public int isNew;
    /** The bubble's preview picture. */
    public String downloadUrl;

    /** Set on the client when the user picks this bubble; not part of the server's answer. */
    public boolean isSelected;
}
