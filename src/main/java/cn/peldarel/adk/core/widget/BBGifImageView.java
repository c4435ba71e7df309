/*
 * Keeps a reference to the last GIF drawable shown and recycles it when another drawable replaces
 * it or when the view leaves the window. setImageDrawable hands the drawable to the parent view
 * first and then frees the previous GIF. onDetachedFromWindow frees whatever GIF is still held.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BBGifImageView extends GifImageView{
	private GifDrawable gifDrawable=null;
	private boolean attached=false;

	public BBGifImageView(Context context) {
		super(context);
	}
	
	public BBGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public BBGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public BBGifImageView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The parent view has already switched to the new drawable, so the old GIF can be freed.
		// Re-setting the same GIF skips this step, so it is not recycled while still on screen.
		if(gifDrawable!=null && gifDrawable!=drawable && !gifDrawable.isRecycled()) {
			gifDrawable.recycle();
		}
		// A non-GIF drawable leaves the old, already recycled reference in place. The isRecycled
		// checks then keep it from being recycled a second time.
		if(drawable instanceof GifDrawable) {
			gifDrawable=(GifDrawable) drawable;
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached=false;
		if(gifDrawable!=null && !gifDrawable.isRecycled()) {
			gifDrawable.recycle();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached=true;
	}

}
