/*
 * Draws a filled pie chart inside the view's padding to show a percentage. Both paint colors come
 * from XML attributes and fall back to 0 when absent. Nothing is drawn over the image until
 * setProcess is called, and each later call redraws with the new value.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.peldarel.adk.R;

public class CircleProcessbar extends ImageView {
	/**
	 * Progress as a percentage: 100 is a full circle.
	 */
	private float process;

	private Paint progressPaint;

	private Paint backgroundPaint;

	private RectF arcBounds;


	/**
	 * Set to 1 by the first setProcess call. While it is 0, only the ImageView content is drawn.
	 */
	private int drawProgress = 0;


	public CircleProcessbar(Context context) {
		super(context);
		initPaints(null);
	}

	public CircleProcessbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(attrs);
	}

	public CircleProcessbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints(attrs);
	}

	private void initPaints(AttributeSet attrs) {
		progressPaint = new Paint();
		arcBounds = new RectF();
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		// Views built in code get no attributes, so both paints keep color 0 until changed
		// elsewhere.
		if (attrs != null) {

			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.CircleProcessbar);
			if (typedArray != null) {
				int color = typedArray.getColor(
						R.styleable.CircleProcessbar_processColor, 0);
				int bgColor=typedArray.getColor(R.styleable.CircleProcessbar_processBgColor, 0);
				progressPaint.setColor(color);
				backgroundPaint.setColor(bgColor);
			}
			// Returns the TypedArray to the framework once both colors have been read.
			typedArray.recycle();
		}

	}

	public void setProcess(float value) {
		process = value;
		drawProgress = 1;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int paddingLeft = getPaddingLeft();
		int paddingRight = getPaddingRight();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		// The oval fills the area inside the padding, so a view that is not square draws an
		// ellipse.
		arcBounds.left = paddingLeft;
		arcBounds.right = getWidth() - paddingRight;
		arcBounds.top = paddingTop;
		arcBounds.bottom = getHeight() - paddingBottom;
		if (drawProgress == 1) {
		
			// The full background circle goes first, so the progress shows on top of it.
			canvas.drawArc(arcBounds, -90,360, true, backgroundPaint);
			// The sweep is process/100*360 clockwise from 12 o'clock. For example, 25 gives 90
			// degrees, a quarter. Canvas draws a full oval for any sweep of 360 or more.
			canvas.drawArc(arcBounds, -90,
					(process / 100) * 360, true, progressPaint);
		}
	}

}
