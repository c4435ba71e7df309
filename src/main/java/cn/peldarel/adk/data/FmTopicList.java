/*
 * Serializable wrapper around a linked list of FmTopic items.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 话题兑着列表
 */
public class FmTopicList implements Serializable {

    public LinkedList<FmTopic> topicList;
}
