/*
 * Wraps a LinkedList of TopicData; the field starts null, not empty.
 */
package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class TopicListData implements Serializable {

    public LinkedList<TopicData> topic;
}
