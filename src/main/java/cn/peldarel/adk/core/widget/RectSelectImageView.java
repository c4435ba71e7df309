/*
 * Square-crop picker view: onSizeChanged works out the selection square and a dimming path once
 * per size, and onDraw paints the image, then the dim layer, then the white frame over it.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view for picking a square part of a photo: the largest centred square is the
 * selection, outlined, and the rest of the view is dimmed.
 */
public class RectSelectImageView extends ImageView {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF selection = new RectF();
    private final Path dimPath = new Path();

    public RectSelectImageView(Context context) {
        this(context, null);
    }

    public RectSelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP scales the image to fill the whole view, so the square and the dimmed
        // margins all lie over image content.
        setScaleType(ScaleType.CENTER_CROP);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The square's side is the shorter view side: a 400 by 300 view gives side 300 and a
        // selection from (50, 0) to (350, 300).
        float side = Math.min(w, h);
        selection.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        dimPath.reset();
        // Even-odd fill makes the inner square a hole in the outer rectangle, so only the area
        // outside the selection is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, w, h, Path.Direction.CW);
        dimPath.addRect(selection, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(selection, framePaint);
    }
}
