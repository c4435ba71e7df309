package cn.peldarel.adp.widget.BdSwitchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb (right and coloured when on).
 * A tap flips it and tells the listener; turnOn and turnOff set it from code without telling.
 */
public class BdSwitchView extends View {

    public enum SwitchState {
        ON, OFF
    }

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(View v, SwitchState state);
    }

    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFDDDDDD;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    private SwitchState state = SwitchState.OFF;
    private OnSwitchStateChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public BdSwitchView(Context context) {
        super(context);
        init();
    }

    public BdSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BdSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(state == SwitchState.ON ? SwitchState.OFF : SwitchState.ON);
                if (listener != null) {
                    listener.onSwitchStateChange(BdSwitchView.this, state);
                }
            }
        });
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    public void turnOn() {
        setState(SwitchState.ON);
    }

    public void turnOff() {
        setState(SwitchState.OFF);
    }

    private void setState(SwitchState newState) {
        if (state != newState) {
            state = newState;
            invalidate();
        }
    }

    /** Without a size from the layout, the switch is 51 by 31 dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2;
        track.set(left, top, left + w, top + h);
        paint.setColor(state == SwitchState.ON ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        float inset = h / 15;
        float cx = state == SwitchState.ON ? left + w - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, radius - inset, paint);
    }
}
