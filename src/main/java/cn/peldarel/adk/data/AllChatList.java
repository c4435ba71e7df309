/*
 * Serializable bundle of three chat lists: group chats, family chats and one-to-one chats.
 */
package cn.peldarel.adk.data;

import java.io.Serializable;
import java.util.List;

public class AllChatList implements Serializable {

    public List<GroupChatData> mGroup;

    public List<FamilyChatData> mFamily;

    public List<ChatData> mChat;
}
