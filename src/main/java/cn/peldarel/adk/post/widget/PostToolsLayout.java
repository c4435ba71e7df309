/*
 * Stacks full-size tool panels in one RelativeLayout and shows one at a time by bringing it to the
 * front. Panels are looked up by an int type: 3 for the ZXHToolLayout, 1 for the face picker and 6
 * for the gift panel. A type with no panel hides the whole bar. Handler, listener, post type and
 * activity results go to the ZXH and face panels. Gift events go through giftTabListener: a chosen
 * gift becomes post message 12, and refresh and reset are broadcast on EventBus.
 */
package cn.peldarel.adk.post.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.adk.eventbus.EventBusMessage;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.baobao.gift.IGiftTabInterface;
import cn.peldarel.baobao.gift.view.GiftTabLayout;
import cn.peldarel.baobao.personal.profile.ProfileConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * 发贴框中显示的工具栏，比如表情等。
 */
public class PostToolsLayout extends RelativeLayout {

    private ZXHToolLayout zxhToolLayout = null;
    private GiftTabLayout giftTabLayout = null;
    private FaceToolLayout faceToolLayout = null;
    private SparseArray<View> toolViews = new SparseArray<>();
    /**
     * Holds every pending delayed show, so a hide can cancel them all with
     * removeCallbacksAndMessages(null).
     */
    private final Handler showHandler = new Handler();
    private OnPostStateChangeListener stateChangedListener = null;
    IPostHandler postHandler = null;

    private IGiftTabInterface giftTabListener = new IGiftTabInterface() {
        @Override
        public void selectGift(GiftItemData data, int num) {
            // Reads the postHandler field, so setPostHandler must have run before a gift is
            // selected.
            postHandler.handlePostMessage(12,null,data);
        }

        @Override
        public void refresh() {
            EventBusMessage message = new EventBusMessage(2010, PostToolsLayout.this.getContext(), 47);
            message.arg = ProfileConfig.giftRefreshType;
            EventBus.getDefault().post(message);
        }

        @Override
        public void reset() {
            EventBusMessage message = new EventBusMessage(2014, PostToolsLayout.this.getContext(), 47);
            message.arg = ProfileConfig.giftResetType;
            EventBus.getDefault().post(message);
        }
    };

    public PostToolsLayout(Context context) {
        super(context);
        initTools();
    }

    public PostToolsLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initTools();
    }

    public PostToolsLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initTools();
    }


    private void initTools() {
        int color = getResources().getColor(R.color.common_bg);

        zxhToolLayout = new ZXHToolLayout(getContext());
        faceToolLayout = new FaceToolLayout(getContext());
        giftTabLayout = new GiftTabLayout(getContext(), 2);

        zxhToolLayout.setBackgroundColor(color);
        faceToolLayout.setBackgroundColor(color);
        giftTabLayout.setBackgroundColor(color);

        // Each panel is added on top of the one before; showToolView later changes the order.
        addToolView(3, zxhToolLayout);
        addToolView(1, faceToolLayout);
        addToolView(6, giftTabLayout);

        giftTabLayout.setListener(giftTabListener);
    }


    /**
     * 将指定的工具显示在最前面；没有该工具时隐藏整个工具栏。
     */
    public void showToolView(int toolType) {
        // Hiding happens at once but showing waits 50 ms. A hide issued within that window
        // cancels the pending show.
        final View view = toolViews.get(toolType);
        if (view == null) {
            showHandler.removeCallbacksAndMessages(null);
            setVisibility(GONE);
        } else {
            // Each call posts its own runnable, so after two quick shows the panel from the later
            // call ends up in front.
            showHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(VISIBLE);
                    view.bringToFront();
                    invalidate();
                }
            }, 50);


        }
    }

    /**
     * 添加某个工具。
     */
    public void addToolView(int type, View view) {
        // Registering a type twice replaces the lookup entry but keeps both views as children.
        toolViews.put(type, view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnStateChangedListener(OnPostStateChangeListener listener) {
        stateChangedListener = listener;
        // The gift panel gets no listener here; it reports through giftTabListener instead.
        faceToolLayout.setOnStateChangedListener(stateChangedListener);
        zxhToolLayout.setOnStateChangedListener(stateChangedListener);
    }

    public void setPostHandler(IPostHandler handler) {
        postHandler = handler;
        zxhToolLayout.setPostHandler(postHandler);
        faceToolLayout.setPostHandler(postHandler);
    }

    public void setPostType(int postType) {
        zxhToolLayout.setPostType(postType);
        faceToolLayout.setPostType(postType);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        zxhToolLayout.onActivityResult(requestCode, resultCode, data);
        // The face panel rebuilds itself for request code 26 with RESULT_OK.
        faceToolLayout.onActivityResult(requestCode, resultCode, data);
    }

    public void setToolMode(int mode) {
        // Only the ZXH panel takes a mode.
        zxhToolLayout.setMode(mode);
    }

    public void reloadFaces() {
        faceToolLayout.reload();
    }
}
