package cn.peldarel.baobao.dressup.bubble;

/** The files a bubble's folder holds once downloaded (BubbleDownLoadManager.BUBBLE_DIR + bubbleId). */
public class BubbleConfig {
    /** Background of the other side's messages. */
    public static final String LEFT_BUBBLE_FILE = "left.png";
    /** Background of one's own messages. */
    public static final String RIGHT_BUBBLE_FILE = "right.png";
    /** Text colours: {"self": {"textColor": n}, "other": {"textColor": n}}. */
    public static final String STYLE_FILE = "style.json";
}
