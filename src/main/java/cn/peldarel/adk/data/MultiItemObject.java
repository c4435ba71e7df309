/*
 * Generic holder grouping several items into one list entry, with default image-loading hooks.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.imageloader.SuffixData;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.LinkedList;

public class MultiItemObject<T> {
    /**
     * Created empty by the constructor, so callers can add without a null check.
     */
    public LinkedList<T> mItem = null;

    public MultiItemObject() {
        mItem = new LinkedList<>();
    }


    /**
     * Default hooks: umidSuffix size, null display options, and null instead of an image URL list.
     */
    public SuffixData getSuffixData() {
        return ImageConfig.umidSuffix;
    }

    public DisplayImageOptions getDispOption() {
        return null;
    }


    public LinkedList<String> getImageUrls() {
        return null;
    }
}
