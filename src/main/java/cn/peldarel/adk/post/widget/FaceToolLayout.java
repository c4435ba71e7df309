/*
 * Builds the emoji and sticker picker for the post box: a row of tabs in a horizontal scroll view
 * drives a ViewPager with swiping turned off, so pages change only through setCurrentItem calls.
 * Each tab keeps its page index in the tag_index tag. The shared click listener reads that tag to
 * switch pages and saves it, so setPostType can reopen the last tab. The post handler and state
 * listener are handed down to the face pages. setPostType has to run after construction to add
 * sticker tabs, and reload rebuilds everything after the sticker list activity returns.
 */
package cn.peldarel.adk.post.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.core.ScrollControlViewPager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.core.widget.DrawableCenterText;
import cn.peldarel.adk.data.ExpressData;
import cn.peldarel.adk.data.ExpressionAbsData;
import cn.peldarel.adk.data.ExpressionListData;
import cn.peldarel.adk.emoji.EmojiHandler;
import cn.peldarel.adk.emoji.data.BaseFaceItemData;
import cn.peldarel.adk.expression.ExpressionDownLoadManager;
import cn.peldarel.adk.expression.ExpressionListActivity;
import cn.peldarel.adk.expression.ExpressionManager;
import cn.peldarel.adk.post.FaceCountManager;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.post.data.ExpressHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class FaceToolLayout extends LinearLayout {


    HorizontalScrollView scrollView;
    private IPostHandler postHandler = null;
    ScrollControlViewPager viewPager = null;
    private FaceGroupPagerAdapter pagerAdapter = null;
    LinearLayout tabWidget = null;
    View latestFaceTab = null;
    private View classicFaceTab = null;
    FaceTabLayout latestFaceLayout = null;
    private FaceTabLayout classicFaceLayout = null;
    private OnPostStateChangeListener stateChangedListener = null;
    /**
     * Starts at 0, the type for which setPostType adds no sticker tabs; reload resets it to 0 so
     * setPostType is not skipped by its same-value check.
     */
    int postType = 0;
    DrawableCenterText addFaceButton;
    private View addFaceDivider;


    public FaceToolLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Reaches the latest and classic pages directly, then every page in the adapter, which covers
     * those two again plus any sticker pages already added; pages added later take the handler
     * from the field inside addExpressionButton.
     */
    public void setPostHandler(IPostHandler handler) {
        postHandler = handler;
        latestFaceLayout.setPostHandler(postHandler);
        classicFaceLayout.setPostHandler(postHandler);
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            FaceTabLayout layout = (FaceTabLayout) pagerAdapter.getView(i);
            layout.setPostHandler(postHandler);
        }
    }

    /**
     * Inflates into this view itself, which is why reload calls removeAllViews before calling this
     * again.
     */
    private void initViews() {
        setClickable(true);
        ViewHelper.inflate(getContext(), R.layout.post_face_layout, this);

        viewPager = (ScrollControlViewPager) findViewById(R.id.frame_view_pager);
        tabWidget = (LinearLayout) findViewById(R.id.tab_widget);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        latestFaceTab = findViewById(R.id.latest_face);
        classicFaceTab = findViewById(R.id.classic_face);
        addFaceButton = (DrawableCenterText) findViewById(R.id.add_face);
        addFaceDivider = findViewById(R.id.add_face_divider);

        // Pages change only via setCurrentItem from tab clicks, setPostType and this method, never
        // by a swipe.
        viewPager.setScrollable(false);
        pagerAdapter = new FaceGroupPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        latestFaceTab.setSelected(false);
        classicFaceTab.setSelected(true);
        latestFaceTab.setOnClickListener(clickListener);
        classicFaceTab.setOnClickListener(clickListener);
        addFaceButton.setOnClickListener(clickListener);

        latestFaceLayout = new FaceTabLayout(getContext());
        classicFaceLayout = new FaceTabLayout(getContext());
        // The value addView returns is kept as the tab's page index; the click listener and
        // setPostType read it back from tag_index.
        latestFaceTab.setTag(R.id.tag_index, pagerAdapter.addView(latestFaceLayout));
        classicFaceTab.setTag(R.id.tag_index, pagerAdapter.addView(classicFaceLayout));

        LinkedList<BaseFaceItemData> data = EmojiHandler.getAllFaces();

        classicFaceLayout.setData(data);

        // Mode 1 is also given to every sticker page; the classic page keeps the default mode.
        latestFaceLayout.setMode(1);
        // Position 1 is shown first, together with classicFaceTab being marked selected above.
        viewPager.setCurrentItem(1);

        // A newExprNotice of 1 in the strategy config picks the icon variant with the _new suffix
        // for the add button.
        if(StategyManager.getInstance().getConf().newExprNotice==1){
            addFaceButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_phiz_tj_new,0,0,0);
        }else{
            addFaceButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_chat_phiz_tj,0,0,0);
        }

        ExpressionManager.getInstance().updateDownloadStatus();
    }


    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            // The add button opens the sticker list with request code 26, which onActivityResult
            // checks before calling reload; with a non-Activity context no result comes back, so
            // the list starts in a new task and no reload follows.
            if(view == addFaceButton){
                Context context = getContext();
                Intent intent = new Intent(getContext(), ExpressionListActivity.class);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 26);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                return;
            }



            // Only views carrying a page index switch pages; the add button has none and has
            // already returned above.
            Integer integer = (Integer) view.getTag(R.id.tag_index);
            if (integer != null) {
                ViewHelper.setSelected(tabWidget, false);
                // 将所有的tab取消选中状态
                // 只有当前选中的需要设置为true
                // 切换页面
                viewPager.setCurrentItem(integer, false);
                view.setSelected(true);
                // setPostType reads this value back to restore the same tab the next time the
                // picker is built.
                SharedPreferenceHelper.putInt("express_last_tab", integer);
            }
            // 让当前的view滚动到合适的位置，方便用户浏览
            Rect rect = new Rect();
            // Both bounds come from the visible part of the tab. Example: a 140 px tab with only x
            // 0 to 100 visible gives leftPos 100 - 140 = -40, so the strip scrolls 40 px left;
            // with x 300 to 360 visible, rightPos is 300 + 140 = 440, and a 400 px strip scrolls
            // 40 px right.
            view.getGlobalVisibleRect(rect);
            int rightPos = rect.left + view.getWidth();
            int leftPos = rect.right - view.getWidth();
            if (leftPos < 0) {
                scrollView.smoothScrollBy(leftPos, 0);
            }
            if (rightPos > scrollView.getWidth()) {
                scrollView.smoothScrollBy(rightPos - scrollView.getWidth(), 0);
            }

            // The latest page is refilled on each click, so it shows the items FaceCountManager
            // currently returns for the present postType.
            if (view == latestFaceTab) {
                LinkedList<BaseFaceItemData> data = FaceCountManager.getInstance().getFaceItems(postType);
                latestFaceLayout.setData(data);
            }
        }

    };

    /**
     * Same scrolling and latest-page refresh as the click listener; setPostType calls it when
     * restoring the saved tab.
     */
    public void scrollTabIntoView(View view) {
        // 让当前的view滚动到合适的位置，方便用户浏览
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int rightPos = rect.left + view.getWidth();
        int leftPos = rect.right - view.getWidth();
        if (leftPos < 0) {
            scrollView.smoothScrollBy(leftPos, 0);
        }
        if (rightPos > scrollView.getWidth()) {
            scrollView.smoothScrollBy(rightPos - scrollView.getWidth(), 0);
        }

        if (view == latestFaceTab) {
            LinkedList<BaseFaceItemData> data = FaceCountManager.getInstance().getFaceItems(postType);
            latestFaceLayout.setData(data);
        }
    }


    /**
     * Adds one sticker set as a tab button, then a page, then a trailing divider, so tabs and
     * pages are appended in the same order; sets not yet downloaded are skipped entirely.
     */
    private void addExpressionButton(ExpressionAbsData data) {
        if (!data.hasDownLoad) {
            return;
        }
        // Inflated without a parent, so the width, height and gravity are supplied here through
        // explicit layout params.
        ImageView view = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.post_expression_button, null);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_gap_12);
        view.setPadding(padding, padding, padding, padding);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int widht = getResources().getDimensionPixelSize(R.dimen.default_gap_140);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widht, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        tabWidget.addView(view, lp);
        view.setOnClickListener(clickListener);

        FaceTabLayout layout = new FaceTabLayout(getContext());
        layout.setPostHandler(postHandler);
        layout.setMode(1);
        // The returned index goes on the tab below so a click switches to this page.
        int index = pagerAdapter.addView(layout);

        ExpressData express = ExpressHelper.loadExpressData(data);
        // If the set's data cannot be loaded the page is still added, just with no items.
        if (express != null) {
            layout.setData(express.mItems);
        }

        if (!data.hasDownLoad) {
            view.setTag(R.id.tag_data, data);
            ImageLoader.getInstance().displayImage(data.inactiveIcon, view, ImageConfig.memoryDiskOptions);
        } else {
            view.setTag(R.id.tag_index, index);
            ImageLoader.getInstance().displayImage(data.activeIcon, view, ImageConfig.memoryDiskOptions);
        }

        addDivider();
    }

    /**
     * A 1 px wide vertical line in post_face_div that separates two tabs.
     */
    private void addDivider() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.post_face_div));
        tabWidget.addView(divider, lp);
    }

    public void setOnStateChangedListener(OnPostStateChangeListener listener) {
        stateChangedListener = listener;
        classicFaceLayout.setOnStateChangedListener(stateChangedListener);
        latestFaceLayout.setOnStateChangedListener(stateChangedListener);
    }

    /**
     * The early return stops repeated calls with the same type from adding the sticker tabs a
     * second time; reload sets the field to 0 first so its call with the old type still runs the
     * full build.
     */
    public void setPostType(int postType) {
        if (this.postType == postType) {
            return;
        }
        this.postType = postType;
        // Types 4 and 5 hide the add button and its divider; every other type shows them.
        if (this.postType == 4) {
            addFaceButton.setVisibility(View.GONE);
            addFaceDivider.setVisibility(View.GONE);
        } else if (this.postType == 5) {
            addFaceButton.setVisibility(View.GONE);
            addFaceDivider.setVisibility(View.GONE);
        } else {
            addFaceButton.setVisibility(View.VISIBLE);
            addFaceDivider.setVisibility(View.VISIBLE);
        }

        // Type 0 gets only the latest and classic pages.
        if (this.postType == 0) {
            return;
        }

        // The default downloaded set is added for every non-zero type, the full sticker list only
        // for types 1, 2 and 3.
        addDownloadedExpression();

        if (this.postType == 3 || this.postType == 2 || this.postType == 1) {
            addExpressionList();
        }

        try {
            // -1 means no tab was saved yet. A saved index outside the current page count, such as
            // 5 when only 3 pages exist, is ignored.
            int defaultExpre = SharedPreferenceHelper.getInt("express_last_tab", -1);

            if (defaultExpre >= 0 && defaultExpre < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(defaultExpre);

                int count = tabWidget.getChildCount();
                // Finds the tab holding the same page index so its highlight and scroll position
                // match the restored page.
                for (int i = 0; i < count; i++) {
                    View view = tabWidget.getChildAt(i);
                    Integer type = (Integer) view.getTag(R.id.tag_index);
                    if (type != null && type == defaultExpre) {
                        ViewHelper.setSelected(tabWidget, false);
                        ViewHelper.setSelected(view, true);
                        scrollTabIntoView(view);
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure during the restore is only printed and not rethrown.
            ex.printStackTrace();
        }
    }

    private void addDownloadedExpression() {
        // Nothing is added when no default expression exists.
        if (ExpressionDownLoadManager.getInstance().getDefaultExpression() == null) {
            return;
        }
        addExpressionButton(ExpressionDownLoadManager.getInstance().getDefaultExpression());
    }

    private void addExpressionList() {
        ExpressionListData exprData = ExpressionManager.getInstance().getExpressionList();
        // A missing list or list field adds no tabs.
        if(exprData !=null&&exprData.exprList!=null){
            for (ExpressionAbsData data : exprData.exprList) {
                addExpressionButton(data);
            }
        }
    }


    /**
     * Rebuilds the picker from scratch: old views are removed, initViews creates new latest and
     * classic pages, and setPostType adds the sticker tabs again for the saved type. The new pages
     * need the handler and the listener again, which is why both are passed once more at the end.
     */
    public void reload() {
        removeAllViews();
        int type = postType;
        postType = 0;
        initViews();
        setPostType(type);
        latestFaceLayout.setPostHandler(postHandler);
        classicFaceLayout.setPostHandler(postHandler);
        setOnStateChangedListener(stateChangedListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only code 26 with RESULT_OK, the sticker list started by the add button, triggers a
            // rebuild.
            if (requestCode == 26) {
                reload();
            }
        }
    }
}
