/*
 * Runs an optional callback each time the layout is detached from its window, after the parent's
 * own detach handling. The callback is public and can also be set through setOnDetechListener.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout{
	public Runnable detachListener=null;
	public BaseRelativeLayout(Context context) {
		super(context);
	}
	
	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public void setOnDetechListener(Runnable r){
		detachListener=r;
		
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// This runs on every detach, so a layout that is re-attached and detached again runs the
		// callback again. Passing null disables it.
		if(detachListener!=null) {
			detachListener.run();
		}
	}

}
