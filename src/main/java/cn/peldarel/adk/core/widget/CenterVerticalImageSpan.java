/*
 * Draws an image inside text and centers it on the vertical middle of the font rather than on the
 * baseline. getSize widens the line metrics to the image's height, centered on the font's
 * midpoint, and returns the image width. draw translates the canvas so the image's middle sits at
 * that same midpoint.
 */
package cn.peldarel.adk.core.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直居中
 * 
 */
public class CenterVerticalImageSpan extends ImageSpan {
	
	private int paddingStart = 0;
	
	private int verticalOffset = 0;
	
	private int paddingEnd = 0;
	
	private int paddingTop = 0;
	
	public CenterVerticalImageSpan(Drawable d) {
		super(d, ALIGN_BASELINE);
	}
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable drawable = getDrawable();
		Rect rect = drawable.getBounds();
		// When fm is null, only the width is being asked for, so the line metrics are left
		// unchanged.
		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.descent - fmPaint.ascent;
			int drHeight = rect.bottom - rect.top;
			// Example: ascent -28 and descent 7 give fontHeight 35 and centerY -11. A 40px image
			// then yields ascent -31 and bottom 9.
			int centerY = fmPaint.ascent + fontHeight / 2;
			
			fm.ascent = centerY - drHeight / 2;
			fm.top = fm.ascent;
			fm.bottom = centerY + drHeight / 2;
			fm.descent = fm.bottom;
		}
		// rect.right equals the width only when the drawable's bounds start at x 0.
		return rect.right + paddingStart + paddingEnd;
	}
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
		int fontHeight = fmPaint.descent - fmPaint.ascent;
		// y is the baseline. With y 100, descent 7 and fontHeight 35, the centre is at 90, and a
		// 40px image is drawn from 70.
		int centerY = y + fmPaint.descent - fontHeight / 2;
		int drHeight = getDrawable().getBounds().bottom
				- getDrawable().getBounds().top;
		int transY = centerY - drHeight / 2 + verticalOffset;
		canvas.translate(x + paddingStart, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
	
}
