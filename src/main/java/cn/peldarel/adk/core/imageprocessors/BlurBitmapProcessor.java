/*
 * Image-loader processor that returns a blurred version of each bitmap, delegating to the shared
 * bitmap helper with a radius fixed at construction.
 */
package cn.peldarel.adk.core.imageprocessors;

import android.graphics.Bitmap;

import cn.peldarel.adp.lib.util.BdBitmapHelper;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class BlurBitmapProcessor implements BitmapProcessor {

    /**
     * The default of 1 is always replaced by the constructor, which widens the int radius to a
     * float.
     */
    private float radius = 1;
    public BlurBitmapProcessor(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return BdBitmapHelper.blurBitmap(bitmap, radius);
    }
}
