/*
 * Builds a full-screen image panel with a loading spinner and a count-down clock that detaches the
 * panel when time runs out. loadImage sets the clock duration and loads the image through
 * BBImageLoader into a custom target. Once the image is ready, it is shown, the spinner is hidden,
 * the clock is revealed and the enter animation is played. Only the end of that animation starts
 * the clock. On a failed load the clock is not started, so the panel stays until its parent
 * removes it. Detaching clears the Glide request on the image.
 */
package cn.peldarel.adk.imageviewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.widget.ClockCountDownView;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.devlib.callback.ICommonCallback;
import cn.peldarel.devlib.image.BBImageLoader;
import cn.peldarel.devlib.widget.BBImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;

public class ImageViewerView extends RelativeLayout {

    ClockCountDownView countDownView = null;
    BBImageView imageView = null;
    ProgressBar progressBar = null;

    Animation enterAnimation = null;

    public ImageViewerView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.image_viewer_layout, this);

        countDownView = (ClockCountDownView) findViewById(R.id.clock_view);
        imageView = (BBImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_dialog_center_enter);
        enterAnimation.setAnimationListener(animationListener);

        // When the count-down ends, the panel detaches itself, which in turn runs the Glide clear
        // in onDetachedFromWindow.
        countDownView.setOnFinishlistener(new ClockCountDownView.onCountDownFinishListerner() {
            @Override
            public void onCountDownFinish() {
                ViewHelper.removeFromParent(ImageViewerView.this);
            }
        });

    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Because the clock starts here and not in onResourceReady, the time counts from the
            // moment the image has finished entering.
            countDownView.start();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a load still pending and releases the image when the panel is removed, whether
        // by the clock or by its owner.
        Glide.clear(imageView);
    }

    public void loadImage(String uri, long duration, final ICommonCallback callback) {
        // duration goes straight to the clock, so callers give it in the clock's unit;
        // ImageViewShower passes milliseconds.
        countDownView.setDuration(duration);

        BBImageLoader.loadIntoTarget(imageView
                , uri, new ImageViewTarget<GlideDrawable>(imageView) {
                    // The base target would place the image through setResource. This one is left
                    // empty, and onResourceReady sets the drawable itself.
                    @Override
                    protected void setResource(GlideDrawable resource) {

                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The spinner is hidden, but the clock stays hidden and unstarted, and the
                        // callback is not called.
                        BdUtilHelper.showToast(getContext(), "图片加载失败");
                        progressBar.setVisibility(GONE);
                    }

                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        imageView.setImageDrawable(resource);
                        progressBar.setVisibility(GONE);
                        countDownView.setVisibility(VISIBLE);
                        imageView.startAnimation(enterAnimation);
                        // callback may be null. When it is given, it receives the loaded drawable
                        // after the enter animation has been started.
                        if (callback != null) {
                            callback.onCallback(resource);
                        }
                    }
                });

    }


}
