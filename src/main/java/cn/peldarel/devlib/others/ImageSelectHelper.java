/*
 * Routes an image-selection result back to the callback stored under its request code, and defines
 * a Glide-backed ImageLoader that loads each path into the given ImageView.
 */
package cn.peldarel.devlib.others;

import android.app.Activity;
import android.content.Context;
import android.util.LruCache;
import android.widget.ImageView;

import cn.peldarel.devlib.callback.IFileSelectCallback;

import com.bumptech.glide.Glide;
import com.yuyh.library.imgsel.ImageLoader;

import java.util.List;

public class ImageSelectHelper {

    public static void handleResult(int requestCode, int resultCode, List<String> pathList) {
        // Removing rather than reading lets each callback fire at most once; an unknown or already
        // evicted code returns silently.
        IFileSelectCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        // A cancelled or failed result still consumes the callback, but the callback is not
        // invoked.
        if (resultCode == Activity.RESULT_OK) {
            callback.onFileSelected(pathList);
        }
    }

    private static int requestCode;
    /**
     * Holds at most two pending callbacks, and storing a third evicts the least recently used one.
     */
    private static LruCache<Integer, IFileSelectCallback> callbacks = new LruCache<>(2);
    private static ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context)
                    .load(path)
                    .into(imageView);
        }
    };

}
