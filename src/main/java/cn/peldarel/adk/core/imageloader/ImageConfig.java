/*
 * Holds shared, process-wide image-loading presets. These are display option sets that differ by
 * caching (memory, disk, both) and pixel format, two blur variants that run a processor before
 * caching, fixed and screen-derived target sizes, private displayers that blur, darken-and-blur or
 * fade in a bitmap when shown, and suffix entries. The size fields read the application instance
 * and its resources during class initialization, so the application must already exist when this
 * class is first touched.
 */
package cn.peldarel.adk.core.imageloader;

import android.graphics.Bitmap;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.imageprocessors.BlurBitmapProcessor;
import cn.peldarel.adk.core.imageprocessors.DarkBlurBitmapProcessor;
import cn.peldarel.adp.lib.util.BdUtilHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class ImageConfig {

    /**
     * RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 640x960 bitmap takes about
     * 1.2 MB rather than 2.4 MB, giving up alpha and colour depth.
     */
    public static final DisplayImageOptions memoryDiskOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).build();

    public static final DisplayImageOptions diskOnlyOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).build();

    public static final DisplayImageOptions argbMemoryDiskOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .considerExifParams(true).build();

    /**
     * With disk caching off, an image evicted from memory or lost on restart must be downloaded
     * again.
     */
    public static final DisplayImageOptions memoryOnlyOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The blur runs as a pre-processor on the decoded bitmap before it goes into the memory cache,
     * so the cached copy is already blurred; ARGB_8888 keeps full precision for the blur.
     */
    public static final DisplayImageOptions blurOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).preProcessor(new BlurBitmapProcessor(25))
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    public static final DisplayImageOptions darkBlurOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).preProcessor(new DarkBlurBitmapProcessor(25))
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    public static final DisplayImageOptions argbOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    public static final ImageSize largeImageSize = new ImageSize(640, 960);
    public static final ImageSize thumbnailSize = new ImageSize(80, 80);
    public static final ImageSize fullImageSize = new ImageSize(640, 960);
    /**
     * Both width and height come from the screen width, giving a square whose side is the screen
     * width.
     */
    public static final ImageSize screenSize = new ImageSize(BdUtilHelper.getScreenWidth(TbadkApplication.getInstance()), BdUtilHelper.getScreenWidth(TbadkApplication.getInstance()));
    /**
     * Uses half the screen width for both sides: on a 1080-pixel-wide screen this is 540x540, and
     * integer division drops the remainder on odd widths.
     */
    public static final ImageSize halfScreenSize = new ImageSize(BdUtilHelper.getScreenWidth(TbadkApplication.getInstance())/2, BdUtilHelper.getScreenWidth(TbadkApplication.getInstance())/2);
    public static final ImageSize avatarSize = new ImageSize(100, 100);
    /**
     * Square whose side is the pixel offset of the default_gap_36 dimension resource.
     */
    public static final ImageSize defaultGapSize = new ImageSize(TbadkApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.default_gap_36), TbadkApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.default_gap_36));

    /**
     * Unlike blurOptions, this blurs at display time, so the cached bitmap stays unblurred and the
     * same source can be shown either way; one processor instance serves every display call.
     */
    private static final BitmapDisplayer blurDisplayer = new BitmapDisplayer() {
        BlurBitmapProcessor processor = new BlurBitmapProcessor(25);

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageBitmap(processor.process(bitmap));
        }
    };

    private static final BitmapDisplayer darkBlurDisplayer = new BitmapDisplayer() {
        DarkBlurBitmapProcessor processor = new DarkBlurBitmapProcessor(25);

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageBitmap(processor.process(bitmap));
        }
    };

    /**
     * Sets the bitmap first and then starts the alpha_show animation on the underlying view, so
     * the view animates with the new image already in place.
     */
    private static final BitmapDisplayer fadeInDisplayer = new BitmapDisplayer() {

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageBitmap(bitmap);
            ViewHelper.startAnimation(imageAware.getWrappedView(), R.anim.alpha_show);
        }
    };

    /**
     * Each entry pairs a number with two suffix strings; several entries share the number 6, and
     * in some entries the two strings are identical.
     */
    public static SuffixData midSuffix = new SuffixData(0, "!wmid", "!wmidss");
    public static SuffixData bigSuffix = new SuffixData(1, "!wbig", "!wbigss");
    public static SuffixData smallSuffix = new SuffixData(3, "!wsmall", "!wsmall");
    public static SuffixData imSmallSuffix = new SuffixData(4, "!imsmall", "!imsmall");
    public static SuffixData imBigSuffix = new SuffixData(6, "!imbig", "!imbigss");
    public static SuffixData gbBigSuffix = new SuffixData(6, "!gbbig", "!gbbigss");
    public static SuffixData umidSuffix = new SuffixData(6, "!umid", "!umid");
    public static SuffixData ubigSuffix = new SuffixData(6, "!ubig", "!ubig");
    public static SuffixData usmallSuffix = new SuffixData(6, "!usmall", "!usmall");
}
