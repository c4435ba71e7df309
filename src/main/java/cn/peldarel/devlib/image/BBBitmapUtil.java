package cn.peldarel.devlib.image;

import android.graphics.Bitmap;

public class BBBitmapUtil {

    /**
     * Scale bitmap
     *
     * @param bm         bitmap
     * @param min_side_length width or height that as a min side length
     */
    public static Bitmap scaleToMinSide(Bitmap bm, int min_side_length) {
        if (bm == null) {
            return null;
        }
        if (min_side_length < 1) {
            return bm;
        }
        int height = bm.getHeight();
        int width = bm.getWidth();
        // Never upscales: a bitmap whose shorter side is already below the target comes back
        // unchanged.
        int min_side = Math.min(height, width);
        if (min_side < min_side_length) {
            return bm;
        }

        // The float cast avoids integer division. Example: 1200x800 with a target of 600 gives
        // scale 0.75, so the result is 900x600.
        float scale = (float) min_side_length / min_side;

        int newWidth = (int) (scale * width);
        int newHeight =(int) (scale * height);
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }
}
