/*
 * Spaces items in a RecyclerView grid by giving each item a share of the horizontal gap based on
 * its span index and span size, so every column ends up the same width. Vertical gaps go above
 * rows, and with includeEdge the outer edges and the bottom of the last row get spacing too.
 * Settings come from the nested Builder and are fixed once the decoration is built.
 */
package cn.peldarel.devlib.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    private int horizontalSpacing;
    private int verticalSpacing;

    private boolean includeEdge;

    private GridLayoutManager layoutManager;

    private GridSpacingItemDecoration(Builder builder) {
        includeEdge = builder.includeEdge;
        // A non-zero common spacing overrides both separate values.
        if (builder.spacing != 0) {
            horizontalSpacing = builder.spacing;
            verticalSpacing = builder.spacing;
        } else {
            horizontalSpacing = builder.horizontalSpacing;
            verticalSpacing = builder.verticalSpacing;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        // The layout manager is cast to GridLayoutManager and cached on first use, so this
        // decoration assumes a grid and keeps the first parent's manager.
        if (layoutManager == null) {
            layoutManager = (GridLayoutManager) parent.getLayoutManager();
        }

        int spanCount = layoutManager.getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);
        int spanIndex = layoutManager.getSpanSizeLookup()
                .getSpanIndex(position, spanCount);
        int itemCount = parent.getAdapter().getItemCount();
        boolean isLastRow = false;
        if (spanSize != 1) {
            // With 3 spans, span size 1, position 7 at span index 1 and 9 items: 7 + 3 - 1 = 9 >
            // 8, so the item is in the last row; wider items divide the remaining spans by their
            // span size.
            isLastRow = position + (spanCount - spanIndex) / spanSize > itemCount - 1;
        } else {
            isLastRow = position + spanCount - spanIndex > itemCount - 1;
        }

        boolean isFirstRow = layoutManager.getSpanSizeLookup()
                .getSpanGroupIndex(position, spanCount) == 0;
        if (includeEdge) {
            // With spacing 30 and 3 spans, span indexes 0, 1, 2 get left/right 30/10, 20/20,
            // 10/30, so every gap and both outer edges come to 30.
            outRect.left =
                    horizontalSpacing - spanIndex * horizontalSpacing / spanCount;
            outRect.right =
                    (spanIndex + spanSize) * horizontalSpacing / spanCount;
            outRect.top = verticalSpacing;
            outRect.bottom = isLastRow ? verticalSpacing : 0;
        } else {
            // With spacing 30 and 3 spans, span indexes 0, 1, 2 get left/right 0/20, 10/10, 20/0,
            // so inner gaps are 30 and the outer edges are 0.
            outRect.left = spanIndex * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing -
                    (spanIndex + spanSize) * horizontalSpacing / spanCount;
            outRect.top = isFirstRow ? 0 : verticalSpacing;
        }
    }

    /**
     * Fluent builder; setting nothing yields no edges and zero spacing in both directions.
     */
    public static final class Builder {

        private boolean includeEdge;
        private int verticalSpacing;
        private int horizontalSpacing;
        private int spacing = 0;

        private Builder() {
        }

        public Builder setIncludeEdge(boolean includeEdge) {
            this.includeEdge = includeEdge;
            return this;
        }

        public Builder setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            return this;
        }

        public Builder setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public GridSpacingItemDecoration build() {
            return new GridSpacingItemDecoration(this);
        }
    }
}
