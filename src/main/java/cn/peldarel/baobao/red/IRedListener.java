package cn.peldarel.baobao.red;

import cn.peldarel.adk.data.RedData;

/**
 * What a chat screen does with a red envelope shown in a RedDialog. Screens override the pair
 * they need: opening goes to onOpenRed, which is onOpen unless overridden; seeing who took what
 * goes to onSeeLuck, which is onShowRedInfo unless overridden.
 */
public abstract class IRedListener {

    public void onOpenRed(RedData data) {
        onOpen(data);
    }

    public void onSeeLuck(RedData data) {
        onShowRedInfo(data);
    }

    public void onOpen(RedData data) {
    }

    public void onShowRedInfo(RedData data) {
    }

    public void onRefuse(RedData data) {
    }
}
