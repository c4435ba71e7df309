/*
 * Text span that shows an AnimatedGifDrawable and animates it. The constructor starts a
 * self-rescheduling runnable that advances the frame and then waits for that frame's duration.
 * getSize and draw centre the current frame on the line's text.
 */
package cn.peldarel.adk.core.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

public class AnimatedImageSpan extends DynamicDrawableSpan {
	/**
	 * Must be an AnimatedGifDrawable, because every use casts it.
	 */
	Drawable drawable;
	
	public AnimatedImageSpan(Drawable drawable) {
		super(ALIGN_BASELINE);
		this.drawable = drawable;
		
		final Handler handler = new Handler();
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				((AnimatedGifDrawable) drawable).advanceFrame();
				int duration = ((AnimatedGifDrawable) drawable).getCurrentDuration();
				handler.postDelayed(this, duration);
			}
		});
	}
	
	public Drawable getDrawable() {
	    return ((AnimatedGifDrawable) drawable).getCurrentFrame();
	}

	
	@Override
	public int getSize(Paint paint, CharSequence text,
			int start, int end, FontMetricsInt fm) throws NullPointerException {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();
	
		if (fm != null) {
			FontMetricsInt fmPaint = paint.getFontMetricsInt();
			// With ascent -30 and descent 10, fontHeight is 40 and centerY is -10; a 50 px frame
			// then gets ascent -35 and bottom 15, centred on the text.
			int fontHeight = fmPaint.descent - fmPaint.ascent;
			int drHeight = rect.bottom - rect.top;
			int centerY = fmPaint.ascent + fontHeight / 2;
	
			fm.ascent = centerY - drHeight / 2;
			fm.top = fm.ascent;
			fm.bottom = centerY + drHeight / 2;
			fm.descent = fm.bottom;
		}
		
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text,
			int start, int end, float x, 
			int top, int y, int bottom, Paint paint) {
		Drawable d = getDrawable();
	
		int transY = 0;
	
		canvas.save();
	
		FontMetricsInt fmPaint = paint.getFontMetricsInt();
		int fontHeight = fmPaint.descent - fmPaint.ascent;
		// Drawing uses the same centring. With y 100, descent 10, fontHeight 40 and a 50 px frame,
		// transY = 100+10-20-25 = 65, so the frame spans 65 to 115 around 90.
		transY = y + fmPaint.descent - fontHeight / 2 - (d.getBounds().bottom - d.getBounds().top)/2;
	
		canvas.translate(x, transY);
	
		d.draw(canvas);
		canvas.restore();
	}
}
