/*
 * A pull-to-refresh header for SwipeToLoadLayout with an arrow, a status text and a progress bar.
 * While dragging, it switches between the pull and release texts around a threshold. It animates
 * the arrow only when the pull crosses that threshold, with flipped recording the current side.
 * onRefresh swaps the arrow for the spinner and the loading text, and onComplete and onReset hide
 * the arrow and clear flipped so the next pull starts unflipped.
 */
package cn.peldarel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldarel.adk.R;

import com.aspsine.swipetoloadlayout.SwipeRefreshHeaderLayout;

public class SwipeRefreshHeader extends SwipeRefreshHeaderLayout {
    private final String tag = "SwipeRefreshHeader__";
    /**
     * True while the arrow is in its rotated-up state; it keeps the same rotation from restarting
     * on every move event.
     */
    private boolean flipped = false;
    private ProgressBar progressBar;
    private ImageView arrowView;
    private TextView statusText;
    private Context context;
    /**
     * Pull distance in pixels, taken from default_gap_160, past which the text asks the user to
     * release.
     */
    private int threshold;

    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;

    public SwipeRefreshHeader(Context context) {
        this(context, null);
    }

    public SwipeRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshHeader(Context context, AttributeSet attrs,
                              int styleId) {
        super(context, attrs, styleId);
        this.context = context;
        threshold = getResources().getDimensionPixelOffset(R.dimen.default_gap_160);
        rotateUpAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_up);
        rotateDownAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_down);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusText = (TextView) findViewById(R.id.refresh_status);
        arrowView = (ImageView) findViewById(R.id.arrow);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onRefresh() {
        Log.d(tag, "onRefresh()");
        // Any running rotation is cleared before the arrow is hidden, so no animation keeps
        // running on it.
        arrowView.clearAnimation();
        arrowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(context.getString(R.string.adp_loading));
    }

    @Override
    public void onPrepare() {
        Log.d(tag, "onPrepare()");

    }

    // Swipe progress: flips the arrow once the pull passes the threshold.
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            arrowView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // A y exactly equal to the threshold matches neither branch and changes nothing. E.g.
            // with a threshold of 160, y 161 flips the arrow up once, y 160 leaves it, and y 159
            // flips it back.
            if (y > threshold) {
                statusText.setText(getContext().getString(R.string.adp_release_to_refresh));
                if (!flipped) {
                    // Clearing first stops a half-run rotation before the opposite one starts.
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnimation);
                    flipped = true;
                }
            } else if (y < threshold) {
                if (flipped) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateDownAnimation);
                    flipped = false;
                }
                statusText.setText(context.getString(R.string.adp_pull_to_refresh));
            }
        }
    }
    @Override
    public void onRelease() {
        Log.d(tag, "onRelease()");
    }
    @Override
    public void onComplete() {
        flipped = false;
        arrowView.clearAnimation();
        arrowView.setVisibility(View.GONE);
    }
    @Override
    public void onReset() {
        // Unlike onComplete, this also hides the progress bar; the status text is left as it was.
        flipped = false;
        arrowView.clearAnimation();
        arrowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

}
