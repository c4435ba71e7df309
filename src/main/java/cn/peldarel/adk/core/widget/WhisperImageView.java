/*
 * A view that always measures square and also holds one payload object of type T, which callers
 * set and read back.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.peldarel.devlib.widget.BBImageView;

public class WhisperImageView<T> extends BBImageView {

    public WhisperImageView(Context context) {
        super(context);
    }

    public WhisperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhisperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // The height is forced to the measured width, so a 300 px wide view measures 300 × 300 and
        // the parent's height spec is ignored.
        int h = (int) (w * 1.0F);
        setMeasuredDimension(w, h);
    }

    private T data;

    public void setData(T data){
        this.data = data;
    }

    public T getData(){
        return data;
    }
}
