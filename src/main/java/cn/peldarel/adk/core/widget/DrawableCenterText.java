/*
 * A TextView that centers its left drawable and text as a single block horizontally. The
 * constructors force left, vertically centered gravity. onDraw shifts the canvas by half of the
 * width left over after the text, drawable and drawable padding, then lets the TextView draw.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DrawableCenterText extends TextView{

	public DrawableCenterText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}
	public DrawableCenterText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}
	public DrawableCenterText(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable []ds= getCompoundDrawables();
		if(ds!=null) {
			Drawable d=ds[0];
			if(d!=null) {
				Paint p=getPaint();
				String text=getText().toString();
				// Measures the full string as one line of text.
				float len=p.measureText(text);
				int padding=getCompoundDrawablePadding();
				float total=len+d.getIntrinsicWidth()+padding;
				// Example: width 200, text 60, icon 20 and padding 4 give a total of 84 and a
				// shift of 58.
				float locx=(getWidth()-total)/2;
				canvas.translate(locx,0);
			} 
		}	
		super.onDraw(canvas);
	}
}
