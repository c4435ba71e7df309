/*
 * Abstract clickable text span whose subclasses supply onClick. Every instance draws in the
 * fliter_selected resource color with no underline, and it needs the Context to resolve that
 * color.
 */
package cn.peldarel.baobao.setting;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import cn.peldarel.adk.R;

/**
 * 点击span类
 */
public abstract class ClickSpan extends ClickableSpan {
    private Context context;
    private String label;

    public ClickSpan(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Runs each time the span is drawn, replacing the default link color and underline.
        ds.setColor(context.getResources().getColor(R.color.fliter_selected));
        ds.setUnderlineText(false);
    }
}
