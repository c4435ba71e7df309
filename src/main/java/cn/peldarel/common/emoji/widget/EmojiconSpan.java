/*
 * A span that draws a drawable resource inline with text as a square of the given size, loading it
 * lazily on first use. getSize reports the drawable width and, when font metrics are passed in,
 * rewrites them so the line makes room for the image. draw then places the image so its bottom
 * sits bottomOffset pixels above the line's bottom.
 */
package cn.peldarel.common.emoji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class EmojiconSpan extends DynamicDrawableSpan {
	private final Context	context;
	private Drawable	  drawable;
	private final int	   resourceId;
	private final int	   size;
	private int  bottomOffset = 0;

	public EmojiconSpan(Context context, int resourceId, int size, int bottomOffset) {
		this.context = context;
		this.resourceId = resourceId;
		this.size = size;
		this.bottomOffset = bottomOffset;
	}

	@Override
	public Drawable getDrawable() {
		// The drawable is loaded once and cached; if loading throws, it stays null, getSize
		// reports width 0, and the next call tries again.
		if (drawable == null) {
			try {
				drawable = context.getResources().getDrawable(resourceId);
				int s = size;
				if (drawable != null) {   
					drawable.setBounds(0, 0, s, s);
				}
			} catch (Exception e) {
				// swallow
			}
		}
		return drawable;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		if (d != null) {
			Rect rect = d.getBounds();
			if (fm != null) {
				Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
				int fontHeight = fmPaint.bottom - fmPaint.top;
				int drHeight = rect.bottom - rect.top;

				// Centres the image on a point a quarter of the font height above the baseline;
				// e.g. drHeight 40 and fontHeight 20 give ascent -25 and descent 15.
				fm.ascent = -((drHeight / 2) + (fontHeight / 4));
				fm.descent = drHeight / 2 - (fontHeight / 4);
				fm.top = fm.ascent;
				fm.bottom = fm.descent;
				
			}
			return rect.right;
		}
		return 0;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		
		 // E.g. line bottom 100, bottomOffset 4 and size 40 give transY 56, so the image spans 56
		 // to 96.
		 int transY = bottom - bottomOffset - b.getBounds().bottom; 
        // With baseline alignment the image is also lifted by the font descent, so it rests on the
        // baseline rather than on the line bottom.
        if (mVerticalAlignment == ALIGN_BASELINE) { 
            transY -= paint.getFontMetricsInt().descent; 
        } 

        canvas.translate(x, transY); 
		
		
		b.draw(canvas);
		canvas.restore();
	}
	
}
