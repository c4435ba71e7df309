/*
 * A serializable wrapper that keeps chat bubbles in one list, which starts empty.
 */
package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class BubbleList implements Serializable {

    public LinkedList<BubbleData> bubbleList = new LinkedList<>();
}
