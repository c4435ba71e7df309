package cn.peldarel.adp.widget.listView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The pull-to-refresh header of a BdListView (attached with BdListView.setPullRefresh). It sits
 * above the first row, hidden by a negative top padding; pulling the list down at its top reveals
 * it, and releasing once it is fully shown starts a refresh, which calls the
 * ListPullRefreshListener. BdListView.completePullRefresh hides it again.
 */
public abstract class BdIListCommonPullView {

    /** Called when a refresh starts: isPullDown is true for the user's pull, false for startPullRefresh. */
    public interface ListPullRefreshListener {
        void onListPullRefresh(boolean isPullDown);
    }

    private final Context context;
    private final LinearLayout view;
    private final int shownPadding;
    private final int hiddenPadding;
    private ListPullRefreshListener listener;

    public BdIListCommonPullView(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int gap = (int) (12 * context.getResources().getDisplayMetrics().density);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setIndeterminate(true);
        view.addView(progress, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(0, gap, 0, gap);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shownPadding = gap;
        // Top padding at which the header's whole height is zero.
        hiddenPadding = gap - view.getMeasuredHeight();
        setTopPadding(hiddenPadding);
    }

    public Context getContext() {
        return context;
    }

    /** The header view BdListView adds above its rows. */
    public View getView() {
        return view;
    }

    public void setListPullRefreshListener(ListPullRefreshListener listener) {
        this.listener = listener;
    }

    /** Top padding with the header fully shown. */
    int getShownPadding() {
        return shownPadding;
    }

    /** Top padding with the header folded away to zero height. */
    int getHiddenPadding() {
        return hiddenPadding;
    }

    int getTopPadding() {
        return view.getPaddingTop();
    }

    void setTopPadding(int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    void notifyRefresh(boolean isPullDown) {
        if (listener != null) {
            listener.onListPullRefresh(isPullDown);
        }
    }
}
