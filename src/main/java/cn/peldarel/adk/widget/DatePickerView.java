/*
 * Vertical wheel picker that draws a list of strings around the middle of the view, with the
 * centred item largest and most opaque and its neighbours shrinking and fading with distance.
 * Dragging moves a pixel offset. Each time the offset passes half an item spacing, the list is
 * rotated in loop mode or the selected index moves in non-loop mode, and the offset is pulled back
 * by one spacing. On release a Timer ticks every 10 ms into a Handler that walks the offset back
 * to zero and then reports the centred string to the listener.
 */
package cn.peldarel.adk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.peldarel.adk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义选择器
 */
public class DatePickerView extends View {
    private onSelectListener listener;
    private Context context;


    private Timer timer;
    MyTimerTask scrollTask;

    private List<String> data;
    private int selectedIndex;
    private boolean isLoop = true;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    // 设置选择监听
    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    // 回调选择事件
    final void notifySelected() {
        if (listener != null)
            listener.onSelected(data.get(selectedIndex));
    }

    public void setData(List<String> data) {
        // Keeps the caller's list itself, so later rotations change that list. Example: 12 items
        // start with index 3 centred.
        this.data = data;
        selectedIndex = data.size() / 4;
        invalidate();
    }

    /**
     * In loop mode the list is rotated until the chosen item sits at size / 2. Example: with 12
     * items, index 9 gives distance -3, so three shiftForward calls leave that item at index 6. In
     * non-loop mode the index is stored unchecked and must lie within the list.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        if (isLoop) {
            int distance = data.size() / 2 - selectedIndex;
            if (distance < 0) {
                for (int i = 0; i < -distance; i++) {
                    shiftForward();
                    selectedIndex--;
                }
            } else if (distance > 0) {
                for (int i = 0; i < distance; i++) {
                    shiftBackward();
                    selectedIndex++;
                }
            }
        }
        invalidate();
    }

    /**
     * In loop mode this is an index into the rotated list, not the index originally passed to
     * setSelected.
     */
    public int getSelected() {
        return selectedIndex;
    }

    /**
     * The first equal item wins; if none matches, the selection is unchanged.
     */
    public void setSelected(String item) {
        for (int index = 0; index < data.size(); index++) {
            if (data.get(index).equals(item)) {
                setSelected(index);
                break;
            }
        }
    }

    /**
     * Moves the first item to the end, so every item's index drops by one; does nothing when not
     * looping.
     */
    private void shiftForward() {
        if (isLoop) {
            String first = data.get(0);
            data.remove(0);
            data.add(first);
        }

    }

    private void shiftBackward() {
        if (isLoop) {
            String last = data.get(data.size() - 1);
            data.remove(data.size() - 1);
            data.add(0, last);
        }

    }

    private int viewHeight;
    private int viewWidth;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;

    private Paint centerPaint;
    private Paint sidePaint;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a height of 700 gives maxTextSize 100 and minTextSize about 45.5, so items sit
        // 2.8 * 45.5 ≈ 127 px apart.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 根据这个控件的高度 得到文字的最大最小值
        maxTextSize = viewHeight / 7.0f;
        minTextSize = maxTextSize / 2.2f;

        // onDraw draws nothing until this first measure has set the sizes.
        measured = true;
        invalidate();


    }

    public interface onSelectListener {
        void onSelected(String selected);
    }

    private void initPaints() {
        timer = new Timer();
        data = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(context, R.color.text1));
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.FILL);
        sidePaint.setTextAlign(Paint.Align.CENTER);
        sidePaint.setColor(ContextCompat.getColor(context, R.color.text2));
    }

    private boolean measured = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawCenter(canvas);
        }

    }

    /**
     * Vertical pixel shift of the centred item from the middle of the view; positive is downward.
     */
    float offset = 0;

    /**
     * 对中间的text进行绘制.
     *
     * @param canvas
     */
    private void drawCenter(Canvas canvas) {
        float scale = computeScale(viewHeight / 4.0f, offset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        centerPaint.setTextSize(size);
        centerPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        FontMetricsInt fmi = centerPaint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom centres the glyphs on y rather than sitting
        // them on it.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        if (data.size() > 0) {
            canvas.drawText(data.get(selectedIndex), x, baseline, centerPaint);
            // Every item above and below is drawn, including those too far away to land inside the
            // view.
            for (int i = 1; (selectedIndex - i) >= 0; i++) {
                drawItem(canvas, i, -1);
            }
            for (int i = 1; (selectedIndex + i) < data.size(); i++) {
                drawItem(canvas, i, 1);
            }
        }
    }


    /**
     * 对除中间以外的item的绘画.
     *
     * @param canvas
     * @param rank   以item0为基准，其他item的偏移量.
     * @param page   位于item0 上面还是下面，负数代表上面，正数代表下面.
     */
    private void drawItem(Canvas canvas, int rank, int page) {
        float offsetItem = 2.8f * minTextSize * rank;
        // Since page is ±1, Y equals middle + page * offsetItem + offset, so all items follow the
        // drag together. Example at height 700 with offset 0: rank 1 gives scale 1 - (127/175)^2 ≈
        // 0.47, size ≈ 71 and alpha ≈ 183, while rank 2 gives scale 0 and the minimum size.
        float itemHeight = offsetItem + page * offset;
        float scale = computeScale(viewHeight / 4.0f, itemHeight);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        sidePaint.setTextSize(size);
        sidePaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));
        float X = (float) (viewWidth / 2.0);
        float Y = (float) (viewHeight / 2.0 + page * itemHeight);
        FontMetricsInt fmi = sidePaint.getFontMetricsInt();
        float baseline = (float) (Y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex + page * rank), X, baseline, sidePaint);
    }

    /**
     * 缩放比例: 1 - (to / max)^2, 最小为 0.
     */
    private float computeScale(float max, float to) {
        float result = (float) (1.0 - Math.pow(to / max, 2.0));
        return result < 0 ? 0 : result;
    }

    private float lastTouchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:

                // Crossing half an item spacing swaps which item is centred and pulls offset back
                // one spacing, so the drawing does not jump. Example: with a spacing of 127, a 70
                // px drag down passes 63.6, so the list shifts and offset becomes -57.
                offset += event.getY() - lastTouchY;
                if (offset > minTextSize * 2.8f / 2) {
                    if (!isLoop && selectedIndex == 0) {
                        // 如果是不是循环的
                        // 并且已经选择了第一个选项
                        // 那么不回滚了
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    // Non-loop mode moves the index because shiftBackward does nothing then; loop
                    // mode keeps the index and rotates the list.
                    if (!isLoop) {
                        selectedIndex--;
                    }
                    shiftBackward();
                    offset -= 2.8f * minTextSize;
                } else if (offset < ((-2.8f) * minTextSize / 2)) {
                    // 如果是最后一个
                    // 那么不转了
                    if (selectedIndex == data.size() - 1) {
                        lastTouchY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    shiftForward();
                    offset += 2.8f * minTextSize;
                }
                lastTouchY = event.getY();
                invalidate();

                break;
            case MotionEvent.ACTION_UP:
                startSmoothScroll();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Cancels any running settle so the finger takes over from the current offset.
     */
    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = event.getY();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
            // Resume any settle animation that was interrupted by detaching.
            startSmoothScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        // Pending handler messages are removed too, so no queued tick redraws or reports after
        // detach.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void startSmoothScroll() {
        // A release with no offset left ends here without calling the listener.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new MyTimerTask(handler);
        // The timer thread only posts messages; offset itself is changed in handleMessage, on the
        // thread whose Looper handler was created with.
        timer.schedule(scrollTask, 0, 10);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves offset 10 px toward zero until it is under 10. Example: -57 steps
            // through -47, -37, -27, -17, -7, then snaps to 0. Messages still queued after the
            // cancel find scrollTask null and do not call the listener again.
            if (Math.abs(offset) < 10) {
                offset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    // 滚动结束后回调
                    notifySelected();
                }
            } else {
                offset = offset - offset / Math.abs(offset) * 10;
            }
            invalidate();
        }

    };

    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    private boolean canScroll = true;

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With canScroll false, no touch reaches onTouchEvent and false is returned, so the event
        // is not consumed here.
        return canScroll && super.dispatchTouchEvent(ev);
    }


    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
}
