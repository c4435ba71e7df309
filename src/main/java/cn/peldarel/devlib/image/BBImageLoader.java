/*
 * Loads images through Glide into views or targets. displayImage and loadIntoTarget append the
 * view's suffix to URLs without a '!' and pick fit-center or center-crop from the view's scale
 * type. displayImage also treats non-http strings as local files, caches source data on disk and
 * can add a blur. loadBitmap and loadTarget fetch raw bitmaps for a callback or a caller-supplied
 * target.
 */
package cn.peldarel.devlib.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.devlib.callback.ICommonCallback;
import cn.peldarel.devlib.text.BBStringUtil;
import cn.peldarel.devlib.widget.BBImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class BBImageLoader {

    public static void displayImage(final BBImageView bbImg, String originUrl){
        // When the view's updateImageKey reports true for this URL, nothing is loaded; it runs
        // before the empty-string check, so even an empty URL reaches it.
        if (bbImg.updateImageKey(originUrl)) {
            return;
        }
        if (!StringHelper.checkString(originUrl)) {
            return;
        }
        String filter = bbImg.getFilter();
        String suffix = bbImg.suffix;
        if (BBStringUtil.checkString(suffix)) {
            // Only http URLs that contain no '!' get the suffix, so a URL with a '!' is left as
            // is; e.g. suffix '!s' turns one ending in 'a.jpg' into one ending in 'a.jpg!s'.
            if (originUrl.startsWith("http") && !originUrl.contains("!")) {
                originUrl = originUrl + suffix;
            }
        }
        String url = originUrl;
        // Glide.with throws for a destroyed Activity, so the load is skipped; isDestroyed exists
        // only from API 17, hence the version check.
        if (bbImg.getContext() instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Activity activity = (Activity) bbImg.getContext();
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        BitmapRequestBuilder<?, Bitmap> imgrb;

        // Any scale type other than FIT_CENTER falls back to center-crop; strings not starting
        // with 'http' are loaded as local File paths.
        if (bbImg.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            imgrb = Glide.with(bbImg.getContext())
                    .load(!url.startsWith("http") ? new File(url) : url)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fitCenter()
                    .placeholder(bbImg.getPlaceHolder());
        } else {
            imgrb =
                    Glide.with(bbImg.getContext())
                            .load(!url.startsWith("http") ? new File(url) : url)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(bbImg.getPlaceHolder());
        }
        // A blur of radius 25 is added only when the view's filter string contains 'blur'.
        if (BBStringUtil.checkString(filter) && filter.contains("blur")) {
            imgrb.transform(new BlurTransformation(bbImg.getContext(), 25));
        }
        imgrb.into(bbImg);
    }

    /**
     * Always uses the application context, so the request is not tied to any Activity's lifecycle.
     */
    public static void loadTarget(String url, SimpleTarget<Bitmap> target){
        Glide.with(BdBaseApplication.getInstance().getApplicationContext())
                .load(url)
                .asBitmap()
                .into(target);
    }

    /**
     * An empty URL returns without calling back; a bitmap whose shorter side is at least 600 px is
     * scaled so that side is 600 before the callback, e.g. 1200x800 becomes 900x600.
     */
    public static void loadBitmap(Context context, String url, final ICommonCallback<Bitmap> callback){
        if(!BBStringUtil.checkString(url)){
            return;
        }
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                if (resource == null) {
                    return;
                }
                resource = BBBitmapUtil.scaleToMinSide(resource, 600);
                if (callback != null) {
                    callback.onCallback(resource);
                }
            }
        });
    }

    /**
     * Unlike displayImage, the suffix goes on any URL without a '!', not only http ones, and there
     * is no local-file, destroyed-Activity or blur handling.
     */
    public static void loadIntoTarget(final BBImageView bbImageView, String originUrl, ImageViewTarget target){
        if (!StringHelper.checkString(originUrl)) {
            return;
        }
        String suffix = bbImageView.suffix;
        if (BBStringUtil.checkString(suffix)) {
            if (!originUrl.contains("!")) {
                originUrl = originUrl + suffix;
            }
        }
        String url = originUrl;
        // Sets the view's image key to null; the return value is ignored here, unlike in
        // displayImage.
        bbImageView.updateImageKey(null);

        DrawableRequestBuilder imgrb;
        Context context = bbImageView.getContext();
        if (bbImageView.getScaleType() == ImageView.ScaleType.FIT_CENTER) {
            imgrb = Glide.with(context)
                    .load(url)
                    .fitCenter();
        } else {
            imgrb = Glide.with(context)
                    .load(url)
                    .centerCrop();
        }
        // The request loads as a drawable into the caller's target rather than into the view
        // itself.
        imgrb.into(target);
    }

    /**
     * Has no work to do and reports success; DevLibInterface calls it during module start-up.
     */
    public static boolean init(){
        return true;
    }
}
