/*
 * Maps a push message's type string to the integer code callers act on. Several strings share one
 * code. The group chat, group message and family strings all give 3, and "active" and "pb" give 4,
 * the same as "chat". Input that StringHelper.isNotEmpty rejects, and any string not listed, gives
 * -1.
 */
package cn.peldarel.baobao.push;

import cn.peldarel.adp.lib.util.StringHelper;

public class PushHelper {

    public static final String TYPE_XCX = "xcx";
    public static final String TYPE_APPLY="friend_apply";
    public static final String TYPE_URL = "url";
    public static final String TYPE_PROFILE="profile";
    public static final String TYPE_ZROOM = "zroom";
    public static final String TYPE_FAMILY = "family_msg";
    public static final String TYPE_CHAT = "chat";
    public static final String TYPE_GROUP_CHAT = "msg";
    public static final String TYPE_GROUP_MSG = "group_msg";
    public static final String TYPE_FAMILY_CALLUP = "family_call_up";
    public static final String TYPE_INTERACT = "interact";



    public static final int PUSH_TYPE_NONE = -1;
    public static final int PUSH_TYPE_CHAT = 4;
    public static final int PUSH_TYPE_CHAT_MSG = 3;
    public static final int PUSH_TYPE_APPLY = 2;
    public static final int PUSH_TYPE_ZROOM = 6;
    public static final int PUSH_TYPE_PROFILE=5;
    public static final int PUSH_TYPE_URL=9;
    public static final int PUSH_TYPE_XCX=10;
    public static final int PUSH_TYPE_FAMILY_CALLUP=11;
    public static final int PUSH_TYPE_INTERACT=12;

    public static int getPushType(String type){
        // Rejected input returns -1 before the switch, so the switch only sees strings that passed
        // the emptiness check.
        if(!StringHelper.isNotEmpty(type)) return PUSH_TYPE_NONE;
        switch (type){
            case TYPE_CHAT:
                return PUSH_TYPE_CHAT;
            case TYPE_GROUP_CHAT:
            case TYPE_GROUP_MSG:
            case TYPE_FAMILY:
                return PUSH_TYPE_CHAT_MSG;
            case TYPE_APPLY:
                return PUSH_TYPE_APPLY;
            case TYPE_PROFILE:
                return PUSH_TYPE_PROFILE;
            case TYPE_ZROOM:
                return PUSH_TYPE_ZROOM;
            case TYPE_URL:
                return PUSH_TYPE_URL;
            case TYPE_XCX:
                return PUSH_TYPE_XCX;
            // These two literals have no named constant but share the chat code 4.
            case "active":
            case "pb":
                return PUSH_TYPE_CHAT;
            case TYPE_FAMILY_CALLUP:
                return PUSH_TYPE_FAMILY_CALLUP;
            case TYPE_INTERACT:
                return PUSH_TYPE_INTERACT;
        }
        // Unmatched strings reach this line. A String switch compares with equals and is
        // case-sensitive, so getPushType("Chat") returns -1, while getPushType("family_msg")
        // returns 3.
        return PUSH_TYPE_NONE;
    }
}
