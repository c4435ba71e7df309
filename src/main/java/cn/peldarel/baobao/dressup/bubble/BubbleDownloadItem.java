package cn.peldarel.baobao.dressup.bubble;

import cn.peldarel.adk.data.BubbleItem;

/** One file of one bubble to download. */
public class BubbleDownloadItem {
    public String bubbleId;
    public BubbleItem bubbleItem;
}
