/*
 * Data-binding adapter: an image_url attribute on a BBImageView passes the URL to BBImageLoader,
 * which loads it into that view.
 */
package cn.peldarel.common.databinding;

import android.databinding.BindingAdapter;

import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

public class DataBindingImageUtil {

    @BindingAdapter("image_url")
    public static void setImageUrl(BBImageView imageView, String url){
        BBImageLoader.displayImage(imageView, url);
    }
}
