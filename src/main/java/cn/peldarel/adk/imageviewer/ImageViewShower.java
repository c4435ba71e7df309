/*
 * Shows an image over a given root view and removes it again. show attaches one ImageViewerView to
 * the root, sizes it to fill the parent and starts its load with a count-down. hide detaches it
 * and notifies the listener stored by the last accepted show.
 */
package cn.peldarel.adk.imageviewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.devlib.callback.ICommonCallback;

public class ImageViewShower {


    private OnHideListener hideListener = null;

    private ImageViewerView imageViewerView = null;

    public ImageViewShower(Context context) {
        imageViewerView = new ImageViewerView(context);
    }


    public void show(View rootView, final String url, long duration,
                     final ICommonCallback callback, final OnHideListener l) {
        // While the viewer is still attached, later show calls return here and their listener is
        // not stored.
        if (imageViewerView.getParent() != null) {
            return;
        }
        this.hideListener = l;

        ((ViewGroup)rootView).addView(imageViewerView);
        // The cast requires addView on rootView to give the viewer RelativeLayout.LayoutParams;
        // any other params type throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageViewerView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        // duration is given in seconds; the count down expects milliseconds
        imageViewerView.loadImage(url, duration*1000+100, callback);
    }

    /**
     * When the count-down ends, it detaches the viewer itself without calling this method, so
     * onHide runs only through an explicit hide.
     */
    public void hide() {
        ViewHelper.removeFromParent(imageViewerView);
        if (hideListener != null) {
            hideListener.onHide();
        }
    }

    public interface OnHideListener {
        void onHide();
    }


}
