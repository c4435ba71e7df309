/*
 * Image view that draws only a bottom slice of its image, in 11 steps, sized by a smoothed volume;
 * setVol blends each reading into the stored value and onDraw clips the canvas before the image
 * draws.
 */
package cn.peldarel.adk.post.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VolView extends ImageView {
	private int vol = 0;
	private Rect rect = new Rect();

	public VolView(Context context) {
		super(context);
	}

	public VolView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setVol(int vol) {
		// Smooths readings: from 0, setVol(60) stores 6, and a second setVol(60) stores 11 (6 *
		// 0.9 + 6 = 11.4, truncated).
		this.vol = (int) (vol * 0.1f + this.vol * 0.9f);
		if (this.getVisibility() == VISIBLE) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		int w = getWidth();
		rect.left = 0;
		rect.right = w;
		rect.bottom = getHeight();
		// Maps 0..60 onto 1..11 steps, clamped at both ends; vol 30 gives 5 (5.5 truncated), so
		// the top edge sits at h - 5h/11.
		int vol = (int) (this.vol * 11 / 60f);
		if (vol < 1) {
			vol = 1;
		}
		if (vol > 11) {
			vol = 11;
		}
		rect.top = h - vol * h / 11;
		canvas.clipRect(rect);
		super.onDraw(canvas);
	}
}
