/*
 * Plays one-shot heart animations above a view. Each call adds invisible ImageViews to the
 * target's root view, sizes them from the target's height and places them with FrameLayout margins
 * at the top centre of its visible rectangle. It then posts the animation start.
 * HeartAnimationListener shows each view when its animation starts and posts its removal when it
 * ends.
 */
package cn.peldarel.adk.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.peldarel.adk.R;
import cn.peldarel.adk.core.helper.ViewHelper;

public class AnimHeartCreator {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that first
     * initialises this class; animation starts and view removals both go through it.
     */
    private static Handler handler = new Handler();
    public static void showLikeHeart(final View target, float scale){
        final Context context = target.getContext();
        Rect rect = new Rect();
        target.getGlobalVisibleRect(rect);
        // The root must hand out FrameLayout.LayoutParams for the added view, or the cast below
        // throws ClassCastException.
        ViewGroup rootView = (ViewGroup)ViewHelper.getRootView(target);
        Drawable drawable = target.getResources().getDrawable(R.drawable.icon_like_heart);
        ImageView heartView = new ImageView(context);
        heartView.setImageDrawable(drawable);
        heartView.setScaleType(ScaleType.CENTER_INSIDE);
        // Stays hidden until onAnimationStart, so it does not show unanimated before the animation
        // begins.
        heartView.setVisibility(View.INVISIBLE);
        rootView.addView(heartView);
        final int heartCenterX = rect.left+target.getWidth()/2;
        final int heartCenterY = rect.top;
        // Height scales with the target, and width keeps the drawable's aspect ratio. A 100 px
        // target at scale 0.8 with a 40x50 drawable gives 80 high and 80*40/50 = 64 wide;
        // multiplying before dividing keeps the ratio from truncating to zero.
        int heartHeight = (int) (target.getHeight()*scale);
        int heartWidth = heartHeight*drawable.getIntrinsicWidth()/drawable.getIntrinsicHeight();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) heartView.getLayoutParams();
        params.width = heartWidth;
        params.height = heartHeight;
        // Centres the heart horizontally on the target and puts its top edge on the target's top
        // edge.
        params.leftMargin = heartCenterX - heartWidth/2;
        params.topMargin = heartCenterY;
        heartView.setLayoutParams(params);
        heartView.requestLayout();
        HeartAnimationListener listener =  new HeartAnimationListener(heartView);
        final Animation anim = AnimationUtils.loadAnimation(context, R.anim.red_hart_disappear);
        anim.setAnimationListener(listener);
        // Started from a posted runnable rather than inline, after the new layout params have been
        // set.
        handler.post(new Runnable() {
            @Override
            public void run() {
                heartView.startAnimation(anim);
            }
        });
    }

    public static void showNoLikeHeart(final View target, float scale){
        final Context context = target.getContext();
        Rect rect = new Rect();
        target.getGlobalVisibleRect(rect);
        ViewGroup rootView = (ViewGroup) ViewHelper.getRootView(target);

        Drawable drawableLeft = target.getResources().getDrawable(R.drawable.icon_no_like_left);
        Drawable drawableRight = target.getResources().getDrawable(R.drawable.icon_no_like_right);
        ImageView heartLeftView = new ImageView(context);
        ImageView heartRightView = new ImageView(context);
        heartLeftView.setImageDrawable(drawableLeft);
        heartLeftView.setScaleType(ScaleType.FIT_CENTER);
        heartLeftView.setVisibility(View.INVISIBLE);
        rootView.addView(heartLeftView);

        heartRightView.setImageDrawable(drawableRight);
        heartRightView.setScaleType(ScaleType.FIT_CENTER);
        heartRightView.setVisibility(View.INVISIBLE);
        rootView.addView(heartRightView);

        int heartHeight = (int) (target.getHeight()*scale);
        // Both halves use the left drawable's proportions.
        int heartWidth = heartHeight*drawableLeft.getIntrinsicWidth()/drawableLeft.getIntrinsicHeight();
        final int heartCenterX = rect.left+target.getWidth()/2;
        final int heartCenterY = rect.top;


        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) heartLeftView.getLayoutParams();
        params.width = heartWidth;
        params.height = heartHeight;
        params.topMargin = heartCenterY;
        // The left half ends at the centre line and the right half starts there, so the pair meets
        // at heartCenterX.
        params.leftMargin = heartCenterX-params.width;
        heartLeftView.setLayoutParams(params);
        heartLeftView.requestLayout();

        params = (FrameLayout.LayoutParams) heartRightView.getLayoutParams();
        params.width = heartWidth;
        params.height = heartHeight;
        params.topMargin = heartCenterY;
        params.leftMargin = heartCenterX;
        heartRightView.setLayoutParams(params);
        heartRightView.requestLayout();

        HeartAnimationListener listenerLeft =  new HeartAnimationListener(heartLeftView);
        final Animation animLeft = AnimationUtils.loadAnimation(context, R.anim.gray_left_hart_disappear);
        animLeft.setAnimationListener(listenerLeft);

        HeartAnimationListener listenerRight =  new HeartAnimationListener(heartRightView);
        final Animation animRight = AnimationUtils.loadAnimation(context, R.anim.gray_right_hart_disappear);
        animRight.setAnimationListener(listenerRight);

        // Both animations start in one runnable, so the halves move together.
        handler.post(new Runnable() {
            @Override
            public void run() {
                heartLeftView.startAnimation(animLeft);
                heartRightView.startAnimation(animRight);
            }
        });
    }

    /**
     * One per animated view: it reveals the view on start and detaches it after the end.
     */
    static class HeartAnimationListener implements AnimationListener {
        View view;
        public HeartAnimationListener(View view){
            this.view = view;
        }
        @Override
        public void onAnimationStart(Animation arg0) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // Skips views already detached or whose parent is not a ViewGroup.
            if(view.getParent()==null||!(view.getParent() instanceof ViewGroup)){
                return;
            }
            // Removal is posted so it runs after the animation callback returns;
            // removeViewInLayout detaches the view without requesting a new layout.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ((ViewGroup)view.getParent()).removeViewInLayout(view);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }
    }
}
