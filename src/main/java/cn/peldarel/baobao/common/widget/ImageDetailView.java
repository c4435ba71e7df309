/*
 * Builds a pager page that inflates a layout holding a PhotoImageView and a progress bar, and
 * loads an image URL into it through Glide. The custom target leaves setResource empty, so the
 * drawable is set only in onResourceReady, which also hides the progress bar. The bar therefore
 * stays visible until a load succeeds. Detaching the view clears its Glide request.
 */
package cn.peldarel.baobao.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.widget.PhotoImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;

public class ImageDetailView extends RelativeLayout {

    PhotoImageView imageView;
    ProgressBar progressBar;
    private Context context;

    public ImageDetailView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        context = this.getContext();
        LayoutInflater.from(context).inflate(R.layout.image_detail_shower_layout, this);
        imageView = (PhotoImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any pending load for this view once it leaves the window, for example when the
        // pager removes the page.
        Glide.clear(imageView);
    }

    public void loadImage(String url) {
        Glide.with(context).load(url).into(new ImageViewTarget<GlideDrawable>(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                imageView.setImageDrawable(resource);
                progressBar.setVisibility(View.GONE);
            }

            // Empty, so the base onResourceReady applies nothing itself and the drawable comes
            // only from the explicit setImageDrawable call.
            @Override
            protected void setResource(GlideDrawable drawable) {
            }
        });
    }

}
