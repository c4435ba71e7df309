// Interface of the yuyh image-selector library's image loader, which no registry serves: the app
// implements it to draw a picked picture.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
