/*
 * A serializable wrapper that keeps chats in a list, which starts empty.
 */
package cn.peldarel.adk.data;

import java.util.LinkedList;
import java.io.Serializable;

public class ChatList implements Serializable {

    public LinkedList<ChatData> chat = new LinkedList<>();
}
