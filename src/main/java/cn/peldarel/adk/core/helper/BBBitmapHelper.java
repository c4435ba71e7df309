package cn.peldarel.adk.core.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;

import cn.peldarel.adp.lib.util.BdFileHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap work for the camera, the picture screens and the verification puzzle.
 */
public class BBBitmapHelper {

    private static final int JPEG_QUALITY = 90;
    private static final int SPLIT_PIECES = 10;

    /**
     * Writes bitmap as a JPEG to path, creating its folder. A relative path (such as
     * BBPicturHelper's "baobao/…") is in the app's storage folder, as BdFileHelper has it. Returns
     * the file, or null when there is no bitmap, no storage or the write fails.
     */
    public static File saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = BdFileHelper.getFile(path);
            if (file == null) {
                return null;
            }
        }
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A mutable copy in the given config, or null when there is nothing to copy.
     */
    public static Bitmap copyBitmap(Bitmap bitmap, Bitmap.Config config) {
        if (bitmap == null) {
            return null;
        }
        return bitmap.copy(config, true);
    }

    /**
     * A back-camera shot: the JPEG bytes turned by degree and cut to ratio (width / height).
     */
    public static Bitmap decodeDefaultBitmap(byte[] data, float ratio, int degree) {
        return decodeCameraBitmap(data, ratio, degree, false);
    }

    /**
     * A front-camera shot: like decodeDefaultBitmap, then mirrored left to right so it looks as
     * the preview did.
     */
    public static Bitmap decodeAlternativeBitmap(byte[] data, float ratio, int degree) {
        return decodeCameraBitmap(data, ratio, degree, true);
    }

    private static Bitmap decodeCameraBitmap(byte[] data, float ratio, int degree, boolean mirror) {
        if (data == null) {
            return null;
        }
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (mirror) {
            matrix.postScale(-1f, 1f);
        }
        Bitmap turned = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return cropToRatio(turned, ratio);
    }

    /**
     * Cuts the centre of bitmap to width / height = ratio; a ratio of 0 or less keeps it whole.
     */
    private static Bitmap cropToRatio(Bitmap bitmap, float ratio) {
        if (ratio <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.min(width, Math.round(height * ratio));
        }
        if (cropWidth == width && cropHeight == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    /**
     * Decodes the file at path, sampled down by powers of two so it is no larger than needed for
     * maxWidth x maxHeight. Null when the file can't be decoded.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth
                && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Mean luma (0.299 R + 0.587 G + 0.114 B) of the pixels, 0 (black) to 255 (white).
     */
    public static int getBrightness(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (pixels.length == 0) {
            return 0;
        }
        double sum = 0;
        for (int p : pixels) {
            sum += 0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p);
        }
        return (int) Math.round(sum / pixels.length);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Cuts the verification picture into ten strips of equal width, left to right: pieces 0-8
     * are the nine digits, piece 9 the image to match. Null when the picture is narrower than ten
     * pixels.
     */
    public static Bitmap[] splitBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int pieceWidth = bitmap.getWidth() / SPLIT_PIECES;
        if (pieceWidth == 0) {
            return null;
        }
        Bitmap[] pieces = new Bitmap[SPLIT_PIECES];
        for (int i = 0; i < SPLIT_PIECES; i++) {
            pieces[i] = Bitmap.createBitmap(bitmap, i * pieceWidth, 0, pieceWidth, bitmap.getHeight());
        }
        return pieces;
    }
}
