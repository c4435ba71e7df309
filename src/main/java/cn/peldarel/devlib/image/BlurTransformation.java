/*
 * Glide bitmap transformation that blurs an image with a native stack blur. Images wider than 150
 * px are first scaled so their shorter side is 150 when it is at least that. This keeps the blur
 * input small, and the result is wrapped for Glide's bitmap pool.
 */
package cn.peldarel.devlib.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.commit451.nativestackblur.NativeStackBlur;

public class BlurTransformation implements Transformation<Bitmap> {

    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 2;

    private Context context;
    private BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius) {
        // Takes the pool from the Glide instance for this context and uses a sampling of 2.
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius, int DEFAULT_SAMPLING) {
        // Keeps only the application context, so the transformation does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
        bitmapPool = pool;
        this.radius = radius;
        sampling = DEFAULT_SAMPLING;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        Bitmap bitmap = source;
        // e.g. 600x400 becomes 225x150 before blurring, while 300x100 stays as is because its
        // shorter side is under 150.
        if (bitmap.getWidth() > 150) {
            bitmap = BBBitmapUtil.scaleToMinSide(bitmap, 150);
        }
        Bitmap blurred = NativeStackBlur.process(bitmap, radius);

        return BitmapResource.obtain(blurred, bitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this id in the cache key, so different radius or sampling values give
        // separately cached results.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
