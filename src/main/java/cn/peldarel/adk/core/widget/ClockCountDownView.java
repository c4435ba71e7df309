/*
 * Draws a countdown clock: a translucent disc, a pie that grows with elapsed time, and the
 * remaining seconds as centered text. start records the start time and creates a timer with a 50
 * ms tick; pause then calls the timer's start. Each tick only invalidates the view. onDraw derives
 * both the angle and the text from the current time and startTime, not from the tick value.
 * setDuration and detaching cancel the timer, and finishListener fires when the timer finishes or
 * at once for a duration of 0 or less.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.peldarel.adk.core.util.TimeHelper;

public class ClockCountDownView extends ImageView{
	private TbCountDownTimer countDownTimer;
	/**
	 * Countdown length in milliseconds.
	 */
	private long duration=0;
	/**
	 * 0 until start is called. getDrawText uses 0 to mean the countdown has not started.
	 */
	private long startTime=0;
	private Rect textBounds=new Rect();
	private float radius=0;
	private PointF center=new PointF();
	private RectF arcBounds=new RectF();
	private boolean drawBack=true;
	private Paint circlePaint;
	private Paint fanPaint;
	private Paint textPaint;
	/**
	 * Paint.setTextSize takes pixels, so the default is 40px.
	 */
	private int defaultTextSize=40;
	onCountDownFinishListerner finishListener;
	public ClockCountDownView(Context context) {
		super(context);
		initPaints(context);
	}

	public ClockCountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}
	
	public void initPaints(Context context){
		circlePaint = new Paint();
		circlePaint.setColor(Color.BLACK);
		circlePaint.setAlpha(128);
		circlePaint.setAntiAlias(true);
		fanPaint=new Paint();
		fanPaint.setColor(Color.WHITE);
		fanPaint.setAlpha(52);
		fanPaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(defaultTextSize);
	}
	public void setDrawBack(boolean drawBack) {
		this.drawBack = drawBack;
	}
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
	}
	public void setDuration(long duration) {
		this.duration = duration;
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Dropping the timer means the next start builds one for the new duration.
		countDownTimer = null;
	}
	

	public void start() {
		startTime = TimeHelper.getCurrentTime();
		// A non-positive duration finishes at once without creating a timer.
		if (duration <= 0) {
			if (finishListener != null) {
				finishListener.onCountDownFinish();
			}
		} else {
			startTimer(duration, 50);
			// pause calls start on the timer that startTimer just built, so the countdown begins
			// here.
			pause();
		}
	}
	private void startTimer(long duration,long CountdownInterval) {
		// Cancelling first stops an earlier timer before its reference is replaced.
		cancel();
		countDownTimer = new TbCountDownTimer(duration,
				CountdownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				onTickAction(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				if (finishListener != null) {
					finishListener.onCountDownFinish();
				}
			}
		};
	}
	
	private void onTickAction(long millisUntilFinished){
		// Only schedules a redraw. The shown state is recomputed from the clock in onDraw.
		invalidate();
	}

	public void pause() {
		if (countDownTimer != null) {
			countDownTimer.start();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancel();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void cancel() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	public void setOnFinishlistener(onCountDownFinishListerner listener){
		finishListener = listener;
	}

	public interface onCountDownFinishListerner{
		void onCountDownFinish();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width=right-left;
		int height=bottom-top;
		// The disc fits the shorter side. For example, 200x120 gives radius 60 and arcBounds
		// 40..160 by 0..120.
		radius=Math.min(width, height)/2f;
		center.x=width/2f;
		center.y=height/2f;
		arcBounds.left=(width-radius*2)/2f;
		arcBounds.right=width-arcBounds.left;
		arcBounds.top=(height-radius*2)/2f;
		arcBounds.bottom=height-arcBounds.top;
	}
	
	public float getAngle(){
		float angle=0f;
		if(duration==0){
			return angle;
		}else{
			// Long arithmetic truncates before converting to float. With duration 10000 and 2500
			// ms elapsed, the angle is 90.
			return (360*(TimeHelper.getCurrentTime()-startTime))/duration;
		}
	}
	
	public String getDrawText() {
		String text="";
		long time=TimeHelper.getCurrentTime();
		if(startTime==0){//没开始
			text=String.valueOf(duration/1000);
		}else if(duration+startTime<=time){
			text=String.valueOf(0);
		}else{
			// Adding 500 rounds the remaining time to the nearest second. With 10000 total, 2300
			// elapsed gives 8 and 2600 elapsed gives 7.
			long delta=duration-time+startTime+500;
			if(delta<0){
				delta=0;
			}
			text=String.valueOf(delta/1000);
		}
		return text;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The disc and pie are drawn before super.onDraw, so the image sits on top of them and the
		// text is drawn last.
		if(drawBack){
			canvas.drawCircle(center.x, center.y, radius, circlePaint);
			//计算角度，并画扇形
			float angle=getAngle();
			canvas.drawArc(arcBounds, -90, angle, true, fanPaint);
		}
		super.onDraw(canvas);
		//画文字
		String text=getDrawText();
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// Bounds are measured from the baseline with a negative top. Subtracting left and top and
		// then half the size places the glyphs' middle at the center. For example, top -30 and
		// height 30 put the baseline 15px below center.
		canvas.drawText(text, center.x-textBounds.left-textBounds.width()/2, center.y-textBounds.top-textBounds.height()/2, textPaint);
	}

}
