/*
 * Image-loader processor that first darkens a bitmap by a factor of 0.5 through the bitmap helper,
 * then blurs the darkened result with the radius given at construction.
 */
package cn.peldarel.adk.core.imageprocessors;

import android.graphics.Bitmap;

import cn.peldarel.adp.lib.util.BdBitmapHelper;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class DarkBlurBitmapProcessor implements BitmapProcessor {

    private float radius = 1;
    public DarkBlurBitmapProcessor(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // Darkening comes before blurring, so the blur works on the darkened pixels rather than
        // the original ones.
        bitmap = BdBitmapHelper.darkenBitmap(bitmap, 0.5f);
        return BdBitmapHelper.blurBitmap(bitmap, radius);
    }
}
