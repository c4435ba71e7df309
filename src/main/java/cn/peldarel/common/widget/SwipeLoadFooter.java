/*
 * A load-more footer for SwipeToLoadLayout that tells the user whether letting go will load more.
 * While dragging, it hides the progress bar and picks the swipe or release text by comparing the
 * upward pull with a fixed threshold. On load it shows the loading text and the spinner, and on
 * completion it hides the spinner.
 */
package cn.peldarel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.peldarel.adk.R;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;

public class SwipeLoadFooter  extends SwipeLoadMoreFooterLayout {
    private TextView loadMoreText;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Pull distance in pixels, taken from the default_gap_120 dimension, at which the text
     * switches to the release prompt.
     */
    private int releaseThreshold;
    
    public SwipeLoadFooter(Context context) {
        this(context, null);
    }

    public SwipeLoadFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.releaseThreshold = getResources().getDimensionPixelOffset(R.dimen.default_gap_120);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after inflation; onMove, onLoadMore and onComplete rely on these views being
        // found.
        this.loadMoreText = (TextView) findViewById(R.id.tvLoadMore);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }

    @Override
    public void onPrepare() {

    }

    // Swipe progress: shows "release" or "swipe" text depending on the distance.
    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Once isComplete is set, the text is left alone, so the loading or finished state is not
        // overwritten while the footer slides back.
        if (!isComplete) {
            progressBar.setVisibility(View.GONE);
            // The test negates y, so the release text needs y at or below -releaseThreshold; e.g.
            // a threshold of 120 and y of -130 gives 130 >= 120.
            if (-y >= releaseThreshold) {
                loadMoreText.setText(context.getString(R.string.load_up_release));
            } else {
                loadMoreText.setText(context.getString(R.string.load_up_swipe));
            }
        }
    }

    @Override
    public void onRelease() {

    }

    // Loading state: shows the loading text and the progress bar.
    @Override
    public void onLoadMore() {
        loadMoreText.setText(context.getString(R.string.load_start));
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReset() {

    }
}
