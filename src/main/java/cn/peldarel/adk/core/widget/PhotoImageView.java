package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * An image view for viewing a photo: pinch and double-tap zoom and dragging while zoomed come from
 * PhotoView.
 */
public class PhotoImageView extends PhotoView {

    public PhotoImageView(Context context) {
        super(context);
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
