package cn.peldarel.adp.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap encoding, blurring and darkening, and loading of scaled-down pictures from the app
 * folder. The effect methods return a new bitmap and leave the source untouched.
 */
public class BdBitmapHelper {
    private static final BdBitmapHelper INSTANCE = new BdBitmapHelper();

    public static BdBitmapHelper getInstance() {
        return INSTANCE;
    }

    /** JPEG bytes at the given quality (0-100), or null for a null bitmap. */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        return bitmapToBytes(bitmap, quality);
    }

    /**
     * Each colour channel is multiplied by factor (0.5 halves the brightness); alpha is kept.
     */
    public static Bitmap darkenBitmap(Bitmap bitmap, float factor) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = clamp((int) (((p >> 16) & 0xff) * factor));
            int g = clamp((int) (((p >> 8) & 0xff) * factor));
            int b = clamp((int) ((p & 0xff) * factor));
            pixels[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs with the given radius in pixels (below 1 gives an unblurred copy), by three box-blur
     * passes in each direction, which is close to a Gaussian blur.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.round(radius);
        if (r >= 1) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, tmp, w, h, r, true);
                boxBlur(tmp, pixels, w, h, r, false);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap blur(Bitmap bitmap, float radius) {
        return blurBitmap(bitmap, radius);
    }

    /**
     * Decodes dir + name of the app folder, scaled down by powers of two so that neither side is
     * far above maxSize. Null when the file is missing or not an image.
     */
    public Bitmap loadBitmap(String dir, String name, int maxSize) {
        File file = BdFileHelper.getFile(dir + "/" + name);
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        if (maxSize > 0) {
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxSize) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < length) {
                    int p = src[start + i * step];
                    a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) ((a / count) << 24 | (red / count) << 16 | (green / count) << 8 | (blue / count));
                int out = i - r;
                if (out >= 0) {
                    int p = src[start + out * step];
                    a -= p >>> 24; red -= (p >> 16) & 0xff; green -= (p >> 8) & 0xff; blue -= p & 0xff;
                    count--;
                }
                int in = i + r + 1;
                if (in < length) {
                    int p = src[start + in * step];
                    a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
