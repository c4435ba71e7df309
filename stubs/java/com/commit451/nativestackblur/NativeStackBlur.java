// Small working replacement of the native stack-blur library, which no registry serves: blurs in
// Java. A stack blur weighs neighbours by a triangle; two box blurs of half the radius, run along
// rows and then columns, give that triangle.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    /** A blurred copy of the bitmap; the source is left as it was. */
    public static Bitmap process(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int half = Math.max(1, radius / 2);
        if (radius > 0) {
            for (int pass = 0; pass < 2; pass++) {
                boxBlur(pixels, w, h, half, true);
                boxBlur(pixels, w, h, half, false);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Each pixel becomes the mean of the 2r+1 pixels around it along a row or a column; edges repeat. */
    private static void boxBlur(int[] px, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int len = rows ? w : h;
        int step = rows ? 1 : w;
        int[] line = new int[len];
        int window = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int start = rows ? l * w : l;
            for (int i = 0; i < len; i++) {
                line[i] = px[start + i * step];
            }
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = line[clamp(i, len)];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                px[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int out = line[clamp(i - r, len)];
                int in = line[clamp(i + r + 1, len)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
