package cn.peldarel.devlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import cn.peldarel.adp.R;
import cn.peldarel.adp.lib.util.StringHelper;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * RoundedImageView that can force an aspect ratio on its measured size and remembers the key of
 * the image it last showed.
 */
public class BBImageView extends RoundedImageView {

    private String imageKey;
    private int placeHolder = 0;

    public String suffix;
    private float aspectRatio;
    private boolean aspectRatioEnabled;
    private int dominantMeasurement;
    private String filter;

    public BBImageView(final Context context) {
        this(context, null);
    }

    public BBImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BBImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Without attrs every field keeps its Java default, including aspectRatio 0, so enabling
        // the ratio without setAspectRatio gives a zero-sized side.
        if (attrs == null) {
            return;
        }
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BBImageView);
        aspectRatio = a.getFloat(R.styleable.BBImageView_aspectRatio, 1.0f);
        suffix = a.getString(R.styleable.BBImageView_suffix);
        aspectRatioEnabled = a.getBoolean(R.styleable.BBImageView_aspectRatioEnabled, false);
        // Not validated here; a value other than 0 or 1 only fails later, in onMeasure.
        dominantMeasurement = a.getInt(R.styleable.BBImageView_dominantMeasurement, 0);
        filter = a.getString(R.styleable.BBImageView_filter);
        placeHolder = a.getResourceId(R.styleable.BBImageView_place_holder, 0);
        // "dark" applies createColorFilter(-30): black at alpha 76 over the image.
        if (filter != null && filter.contains("dark")) {
            setColorFilter(createColorFilter(-30));
        }
        a.recycle();
    }

    public int getPlaceHolder() {
        return placeHolder;
    }

    /**
     * brightness is a percentage meant for -100..100 so alpha stays within 0..255. Positive values
     * lay white over the image with SRC_OVER (40 gives alpha 102); zero or negative values tint
     * black with SRC_ATOP (-30 gives alpha 76, 0 gives no visible tint).
     */
    public static PorterDuffColorFilter createColorFilter(int brightness) {
        if (brightness > 0) {
            int light = brightness * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(light, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int dark = -1 * brightness * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(dark, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public String getImageKey() {
        return imageKey;
    }

    public String getFilter() {
        return filter;
    }

    /**
     * Only ever adds the dark filter; a value without "dark" leaves any existing color filter in
     * place.
     */
    public void setFilter(String filter) {
        this.filter = filter;
        if (StringHelper.isNotEmpty(filter) && filter.contains("dark")) {
            setColorFilter(createColorFilter(-30));
        }
    }

    /**
     * Returns true only when url matches the current key; otherwise it records url and returns
     * false.
     */
    public boolean updateImageKey(String url) {
        if (!StringHelper.isNotEmpty(url)) {
            setImageResource(0);
            // Must come after setImageResource, which resets imageKey to "".
            this.imageKey = url;
            return false;
        }
        if (url.equals(imageKey)) {
            return true;
        }
        this.imageKey = url;
        return false;
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Resetting the key means a later updateImageKey with the previous url returns false
        // again.
        imageKey = "";
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public void setSuffix(String s) {
        suffix = s;
    }


    /**
     * Gets the aspect ratio of the image to be displayed.
     *
     * @return The aspect ratio.
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Sets the aspect ratio of the image to be displayed.
     *
     * @param aspectRatio The desired aspect ratio.
     * @attr ref cn.peldarel.adp.R.styleable#BBImageView_aspectRatio
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;

        // onMeasure uses the ratio only when enabled, so relayout is skipped otherwise.
        if (aspectRatioEnabled) {
            requestLayout();
        }
    }

    /**
     * Gets whether or not forced aspect ratio is enabled.
     *
     * @return true if forced aspect ratio is enabled.
     */
    public boolean getAspectRatioEnabled() {
        return aspectRatioEnabled;
    }

    /**
     * Sets whether or not forced aspect ratio is enabled.
     *
     * @param aspectRatioEnabled true if forced aspect ratio is to be enabled.
     * @attr ref cn.peldarel.adp.R.styleable#BBImageView_aspectRatioEnabled
     */
    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    /**
     * Gets the dominant measurement for the image.
     *
     * @return The dominant measurement for the image.
     */
    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    /**
     * Sets the dominant measurement for the view.
     *
     * @param dominantMeasure The dominant measurement for the view.
     * @attr ref cn.peldarel.adp.R.styleable#BBImageView_dominantMeasurement
     */
    public void setDominantMeasurement(int dominantMeasure) {
        // Only the two values handled by the switch in onMeasure are accepted.
        if (dominantMeasure != DOMINANT_WIDTH && dominantMeasure != DOMINANT_HEIGHT) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }
        dominantMeasurement = dominantMeasure;
        requestLayout();
    }

    // Constants for dominant measure decision.

    /**
     * The width of the view is dominant. Height is calculated from width
     * based on the configured aspect ratio.
     */
    private static final int DOMINANT_WIDTH = 0;

    /**
     * The height of the view is dominant. Width is calculated from height
     * based on the configured aspect ratio.
     */
    private static final int DOMINANT_HEIGHT = 1;

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {

        // Let the widget take care of the measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!aspectRatioEnabled) {
            return;
        }

        // Apply the aspect ratio.
        final int newWidth;
        final int newHeight;
        // The ratio is height/width when width dominates but width/height when height dominates.
        // With 0.5, width 200 gives height 100, and height 200 gives width 100. The casts
        // truncate, e.g. 333 × 0.5 gives 166.
        switch (dominantMeasurement) {
            case 0:
                newWidth = getMeasuredWidth();
                newHeight = (int) (newWidth * aspectRatio);
                break;
            case 1:
                newHeight = getMeasuredHeight();
                newWidth = (int) (newHeight * aspectRatio);
                break;

            default:
                throw new IllegalStateException(
                        "Unknown measurement with ID " + dominantMeasurement);
        }

        setMeasuredDimension(newWidth, newHeight);
    }


}
