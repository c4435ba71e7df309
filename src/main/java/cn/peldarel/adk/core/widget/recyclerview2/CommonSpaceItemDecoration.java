/*
 * Computes spacing for items under a LinearLayoutManager or GridLayoutManager. Each item's row and
 * column come from its adapter position. Every side gets half the gap, so two neighbours add up to
 * one full gap. Sides on the outer edges then get the full gap or zero, according to four flags.
 * When the adapter is a CommonRecyclerViewAdapter, its header and footer counts shift the edge
 * rows and can exempt those items.
 */
package cn.peldarel.adk.core.widget.recyclerview2;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommonSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * These are full gaps in pixels; inner sides get half. With an odd value one pixel is lost: 15
     * gives 7 + 7 = 14.
     */
    private int spaceX, spaceY;
    /**
     * These flags choose whether the outer start and end edges on each axis get the full gap
     * (true) or none (false). The two-argument constructor leaves them all false.
     */
    private boolean spaceXStart, spaceXEnd, spaceYStart, spaceYEnd;
    /**
     * When true, header and footer positions get zero offsets on every side. It is set from the
     * last constructor argument.
     */
    private boolean spaceIgnoreHeaderFooter = false;

    public CommonSpaceItemDecoration(int spaceX, int spaceY) {
        this.spaceX = spaceX;
        this.spaceY = spaceY;
    }

    public CommonSpaceItemDecoration(int spaceX, int spaceY, boolean spaceXStart, boolean spaceXEnd, boolean spaceYStart, boolean spaceYEnd,
                                     boolean spaceHeaderFooter) {
        this.spaceX = spaceX;
        this.spaceY = spaceY;
        this.spaceXStart = spaceXStart;
        this.spaceXEnd = spaceXEnd;
        this.spaceYStart = spaceYStart;
        this.spaceYEnd = spaceYEnd;
        this.spaceIgnoreHeaderFooter = spaceHeaderFooter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int headerLayoutCount = 0, footerLayoutCount = 0;
        if(parent.getAdapter() instanceof  CommonRecyclerViewAdapter){
            headerLayoutCount = ((CommonRecyclerViewAdapter)parent.getAdapter()).getHeaderLayoutCount();
            footerLayoutCount = ((CommonRecyclerViewAdapter)parent.getAdapter()).getFooterLayoutCount();
        }
        int total = parent.getAdapter().getItemCount();
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = 1, orientation = OrientationHelper.VERTICAL;

        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
            spanCount = 1;
        }

        // Maps the position to a cell. With spanCount 3 and total 10, position 4 is column 1, row
        // 1. rowCount is then 9 / 3 = 3, the index of the last row rather than a count.
        int column = pos % spanCount; //从0计数
        int row = pos / spanCount;    //从0计数
        int rowCount = (total - 1) / spanCount;
        if(spaceIgnoreHeaderFooter){
            if(pos<headerLayoutCount || pos >= total-footerLayoutCount){
                outRect.left = 0;
                outRect.right = 0;
                outRect.top =0;
                outRect.bottom = 0;
                return;
            }
        }

        outRect.left = spaceX / 2;
        outRect.right = spaceX / 2;
        outRect.top = spaceY / 2;
        outRect.bottom = spaceY / 2;

        // In vertical layouts, column edges set left and right, and row edges set top and bottom.
        // The horizontal branch swaps the two axes.
        if (orientation == OrientationHelper.VERTICAL) {
            if (column == 0) {
                if(spaceXStart){
                    outRect.left = spaceX;
                }else{
                    outRect.left = 0;
                }
            }
            if (column == spanCount - 1) {
                if(spaceXEnd){
                    outRect.right = spaceX;
                }else{
                    outRect.right = 0;
                }
            }

            // The first content row is the one whose index equals the header count. For example,
            // one header with one span puts the first item at row 1.
            if (row == headerLayoutCount) {
                if(spaceYStart){
                    outRect.top = spaceY;
                }else{
                    outRect.top = 0;
                }
            }
            // The last edge row moves up by the footer count; with no footers it is rowCount
            // itself.
            if (row == rowCount - footerLayoutCount)
                if(spaceYEnd){
                    outRect.bottom = spaceY;
                }else{
                    outRect.bottom = 0;
                }
        } else {
            if (column == 0) {
                if(spaceYStart){
                    outRect.top = spaceY;
                }else{
                    outRect.top = 0;
                }
            }
            if (column == spanCount - 1) {
                if(spaceYEnd){
                    outRect.bottom = spaceY;
                }else{
                    outRect.bottom = 0;
                }
            }

            // Here the start edge is row 0, whatever the header count.
            if (row == 0) {
                if(spaceXStart){
                    outRect.left = spaceX;
                }else{
                    outRect.left = 0;
                }
            }
            if (row == rowCount - footerLayoutCount)
                if(spaceXEnd){
                    outRect.right = spaceX;
                }else{
                    outRect.right = 0;
                }
        }
    }
}
