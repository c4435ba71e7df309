package cn.peldarel.baobao.dressup.bubble;

/** How text shows on one side's bubble. */
public class BubbleStyle {
    /** ARGB; callers use its low 24 bits at full opacity. */
    public long textColor;

    public BubbleStyle(long textColor) {
        this.textColor = textColor;
    }
}
