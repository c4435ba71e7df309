/*
 * Draws outlined text by running the inherited TextView drawing twice per onDraw: first as a
 * stroke in strokeColor, then filled in innerColor on top. Before each pass a reflective write
 * keeps TextView's current-color field in step with the paint.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.peldarel.adk.R;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView
{
	public StrokeTextView(Context context)
	{
		super(context);
	}
	
	/**
	 * Filled from XML attributes only by the two-argument constructor; setColors can change the
	 * two colors later.
	 */
	private float strokeWidth;
	public int strokeColor;
	public int innerColor;
	private Paint paint;
	
	public StrokeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		if (attrs != null)
		{
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
			// Attributes missing from XML fall back to the stroke_width dimension, a black outline
			// and a white fill.
			strokeWidth = typedArray.getDimension(R.styleable.StrokeTextView_stroke_width, getResources().getDimension(R.dimen.stroke_width));		
			strokeColor = typedArray.getColor(R.styleable.StrokeTextView_stroke_color, getResources().getColor(R.color.black));
			innerColor = typedArray.getColor(R.styleable.StrokeTextView_inner_color, getResources().getColor(R.color.white));
			typedArray.recycle();
		}
	}
	
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setColors(int strokeColor, int innerColor)
	{
		this.strokeColor = strokeColor;
		this.innerColor = innerColor;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{		
		// The stroke pass must come first, because the fill drawn after it covers the inner half
		// of the outline.
		paint = this.getPaint();	
		paint.setStrokeWidth(strokeWidth);//设置描边宽度
		paint.setStyle(Paint.Style.STROKE);//对文字只描边
		this.setTextColorUseReflection(strokeColor);
		super.onDraw(canvas);
		
		setTextColorUseReflection(innerColor);//设置字体颜色
		paint.setStyle(Paint.Style.FILL);//对文字只填充
		super.onDraw(canvas);
	}
	
	/**
	 * 修改mCurTextColor字段值
	 */
	private void setTextColorUseReflection(int color)
	{
		// Sets the private TextView field and then the paint. If the reflective write fails, the
		// error is printed and only the paint color changes.
		Field textColor;
		try
		{
			textColor = TextView.class.getDeclaredField("mCurTextColor");//mCurTextColor为TextView中字体颜色的字段名
			textColor.setAccessible(true);
			textColor.set(this, color);
			textColor.setAccessible(false);
		}
		catch (NoSuchFieldException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		paint.setColor(color);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// TextView still handles the event, but returning false reports it as unconsumed.
		super.onTouchEvent(event);
		return false;
	}
}
