/*
 * Serializable notification preferences, one int per kind of reminder. The field comments give the
 * meanings of 1 (and of 2 for sound).
 */
package cn.peldarel.adk.data;

import java.io.Serializable;

public class UserSettingData implements Serializable {

    public int remindSound;//1-->拿到消息后提示音2:震动

    public int floatBottle;//1-->接受漂流瓶

    public int msgRemind;//1->接受好友资讯提醒

    public int baobaoRemind;//1->接受播报提醒

    public int replyRemind;//1->接收回复和点赞提醒
}
