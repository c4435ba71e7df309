/*
 * Builds the bar in code from three TextViews inside a FrameLayout: the back view pinned to the
 * start, the title centred over the whole bar, and the right text pinned to the end. The public
 * methods act directly on those children, so there is no state apart from the views themselves.
 * The right view starts out GONE and becomes visible only through setRightText or the show
 * methods. Its colour is set in three places: the constructor, setRightTextColor and
 * setRightTextEnable, and the last call wins.
 */
package cn.peldarel.adk.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.peldarel.adk.R;

/**
 * A title bar: a back view on the left (finishes the hosting activity unless another listener is
 * set), the title in the middle and an optional right text on the right, hidden until it is given
 * text or shown. A layout gives the title and the right text with the title and rightText
 * attributes.
 */
public class TitleBar extends FrameLayout {
    private final TextView backView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The padding is converted from dp to pixels: 12 dp gives 12 px at density 1 and 36 px at
        // density 3.
        int pad = dp(12);
        backView = new TextView(context);
        backView.setText("\u2039");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        backView.setGravity(Gravity.CENTER);
        backView.setPadding(pad, 0, pad, 0);
        // A height of MATCH_PARENT makes the back view's touch area span the full height of the
        // bar, not only its glyph.
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap finishes the host only when the view's context is an Activity itself;
                // with any other context the default tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        // The title is centred on the full width of the bar rather than in the space between the
        // side views, so the back and right views do not move it.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightView = new TextView(context);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(pad, 0, pad, 0);
        // This is the same colour that setRightTextEnable(true) restores later.
        rightView.setTextColor(getResources().getColor(R.color.title_bar_right));
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        // With the one-argument constructor attrs is null, so both getText calls return null and
        // nothing is applied.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        CharSequence title = attributes.getText(R.styleable.TitleBar_title);
        CharSequence rightText = attributes.getText(R.styleable.TitleBar_rightText);
        // Both values are read before recycle, because the TypedArray must not be used after it is
        // recycled.
        attributes.recycle();
        if (title != null) {
            setText(title);
        }
        // Because setRightText also makes the view visible, a layout that gives rightText shows
        // the right view from the start.
        if (rightText != null) {
            setRightText(rightText);
        }
    }

    private int dp(int value) {
        // The value is rounded to the nearest pixel: 12 × 2.625 = 31.5, plus 0.5 gives 32.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setText(CharSequence title) {
        titleView.setText(title);
    }

    public void setText(int resId) {
        titleView.setText(resId);
    }

    /** Sets the right text and shows it. */
    public void setRightText(CharSequence text) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightText(int resId) {
        // getText keeps any styling in the string resource, where getString would drop it.
        setRightText(getResources().getText(resId));
    }

    public void setRightTextColor(int color) {
        rightView.setTextColor(color);
    }

    /** A disabled right text takes no clicks and is drawn in the disabled colour. */
    public void setRightTextEnable(boolean enable) {
        rightView.setEnabled(enable);
        // This call replaces any colour set earlier through setRightTextColor.
        rightView.setTextColor(getResources().getColor(enable ? R.color.title_bar_right : R.color.title_bar_second_text_disable));
    }

    public void setRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }

    public void setBackClickListener(OnClickListener listener) {
        // This replaces the default listener, so the host activity is no longer finished unless
        // the new listener finishes it.
        backView.setOnClickListener(listener);
    }

    public void showRightText() {
        rightView.setVisibility(VISIBLE);
    }

    public void hideRightText() {
        rightView.setVisibility(GONE);
    }

    public void showRightView() {
        rightView.setVisibility(VISIBLE);
    }

    public void hideRightView() {
        rightView.setVisibility(GONE);
    }

    public View getBackView() {
        return backView;
    }

    /**
     * Returns the same view as getBackView.
     */
    public View getLeftView() {
        return backView;
    }

    public View getRightView() {
        return rightView;
    }
}
