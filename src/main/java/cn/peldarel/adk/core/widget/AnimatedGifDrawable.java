/*
 * AnimationDrawable whose frame is stepped by hand: advanceFrame moves the index forward, wrapping
 * to 0, and notifies the listener, and the getters read that index.
 */
package cn.peldarel.adk.core.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

public class AnimatedGifDrawable extends AnimationDrawable {

	public interface UpdateListener {
		void onUpdate();
	}

	private int mCurrentFrame = 0;
	private UpdateListener mListener;

	public AnimatedGifDrawable(int width, int height, UpdateListener listener) {
		mListener = listener;

		setBounds(0, 0, width, height);
	}

	public void advanceFrame() {
		// Needs at least one frame, since a frame count of 0 makes the modulo throw
		// ArithmeticException.
		mCurrentFrame = (mCurrentFrame + 1) % getNumberOfFrames();
		
		if(mListener != null)
			mListener.onUpdate();
	}
	
	public int getCurrentDuration() {
	    return getDuration(mCurrentFrame);
	}
	
	public Drawable getCurrentFrame() {
	    return getFrame(mCurrentFrame);
	}
}
