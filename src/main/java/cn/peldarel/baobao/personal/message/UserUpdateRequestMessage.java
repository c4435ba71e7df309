package cn.peldarel.baobao.personal.message;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;

/**
 * Updates the user's own profile (u/update) with the fields the caller adds.
 */
public class UserUpdateRequestMessage extends BBBaseHttpMessage {

    public UserUpdateRequestMessage() {
        super(1003013);
    }
}
