/*
 * Drives a family chat screen by inflating its layout and wiring the message list, the post layout
 * with its recorder, and an image viewer, then letting a controller push data, listeners and
 * collaborators in. setData hands the message list and chat data to the adapter and sets the
 * title, while setPostHandler and setVoiceManager pass collaborators on to the post layout.
 * Touches and scrolls on the list call back into the post layout. When an image has been viewed
 * and its viewer is hidden, the message is marked, saved through FamilyMessageDao and the list is
 * redrawn.
 */
package cn.peldarel.baobao.family.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.core.helper.ViewHelper;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.core.widget.BBListView;
import cn.peldarel.adk.core.widget.KeyboardRelativeLayout;
import cn.peldarel.adk.data.FamilyChatData;
import cn.peldarel.adk.data.FamilyMsgData;
import cn.peldarel.adk.imageviewer.ImageViewShower;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.post.voice.RecordView;
import cn.peldarel.adk.post.widget.PostFrameLayout;
import cn.peldarel.adp.widget.OnPreTouchListener;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.family.db.FamilyMessageDao;
import cn.peldarel.baobao.group.chat.widget.GroupTitleDareJoinView;
import cn.peldarel.devlib.callback.ICommonCallback;

public class FamilyMessageView extends BaseView<FamilyChatData> {

    private BBListView chatList = null;

    /**
     * Only a finger-driven scroll (SCROLL_STATE_TOUCH_SCROLL) calls onPostSent; fling and idle
     * states and onScroll do nothing.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                postLayout.onPostSent();
            }

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {

        }
    };
    private FamilyMessageAdapter adapter = null;
    private View backButton;

    private TextView titleText;
    private TextView msgNumText;
    private Button familyInfoButton;

    /**
     * Package-private and dereferenced by every listener set up in the constructor, so it must be
     * found in the layout before the list can deliver any event.
     */
    PostFrameLayout postLayout = null;
    private RecordView recordView = null;

    private ImageViewShower imageViewer = null;
    /**
     * Set by the viewer's callback and read by its hide listener; showMessageImage resets it to
     * false so an earlier image's viewing does not count for the next one.
     */
    boolean imageViewed = false;
    private View placeholderView;

    private KeyboardRelativeLayout keyboardLayout;

    public FamilyMessageView(Context context) {
        super(context, R.layout.family_message_activity);
        // The inflated root itself is cast, so the layout's root element must be a
        // KeyboardRelativeLayout or construction throws ClassCastException.
        keyboardLayout = (KeyboardRelativeLayout) view;
        chatList = (BBListView) view.findViewById(R.id.family_chat_list);
        postLayout = (PostFrameLayout) view.findViewById(R.id.post_layout);
        recordView = (RecordView) view.findViewById(R.id.record_view);
        backButton = view.findViewById(R.id.back);
        titleText = (TextView) view.findViewById(R.id.title_text);
        msgNumText = (TextView) view.findViewById(R.id.msg_num);
        familyInfoButton = (Button) view.findViewById(R.id.family_info);

        adapter = new FamilyMessageAdapter(context);
        postLayout.setRecorderView(recordView);
        chatList.setAdapter(adapter);
        chatList.setOnScrollListener(scrollListener);
        // The context is cast to Activity, so building this view from a non-Activity context
        // throws.
        imageViewer = new ImageViewShower((Activity) context);
        // Together with the touch listener below, a single tap calls onPostComplete twice: once on
        // ACTION_UP here and once on ACTION_DOWN through resetPostState.
        chatList.setOnPreTouchListener(new OnPreTouchListener() {
            @Override
            public void onPreTouch(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    postLayout.onPostComplete();
                }
            }
        });
        chatList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetPostState();
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });

        keyboardLayout.setOnkbdStateListener(new KeyboardRelativeLayout.OnKybdsChangeListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                // Only keyboard state -3 is acted on; every other state is ignored.
                switch (state) {
                    case -3:
                        postLayout.showToolsDelayed();
                        break;
                }
            }
        });
        // The field is declared further down; setItemClickListener dereferences it, so it must be
        // created here in the constructor.
        titleDareJoinView = new GroupTitleDareJoinView(context);
        // Fills the counter text at construction so it is not blank before the first real count
        // arrives.
        setMessageNum(0);
    }

    public void setScrollToTopListener(BdListView.OnScrollToTopListener listener){
        chatList.setOnSrollToTopListener(listener);
    }

    @Override
    public void setClickListener(View.OnClickListener listener){
        super.setClickListener(listener);
        familyInfoButton.setOnClickListener(listener);
        backButton.setOnClickListener(listener);
    }

    @Override
    public void setData(FamilyChatData data){
        super.setData(data);
        // data must be non-null; tool mode 5 is set again on every call.
        adapter.setMessages(data.msg);
        adapter.setChatData(data);
        titleText.setText(data.fName);
        postLayout.setToolMode(5);
    }

    public void refreshList(){
        ViewHelper.scrollToBottom(chatList);
    }


    /**
     * Linear scan comparing with ==, so only the same instance held by the adapter matches, not an
     * equal copy. If nothing matches, i ends at getCount(), becomes -1 and the list does not move.
     */
    public void scrollToMessage(FamilyMsgData msgData){
        int i =0;
        for(;i<adapter.getCount();i++){
            if(adapter.getItem(i)==msgData){
                break;
            }
        }
        // not found
        if(i>=adapter.getCount()){
            i = -1;
        }
        if(i>=0) {
            chatList.setSelection(i);
        }
    }

    /**
     * Nothing is removed from the adapter here; visible rows are refreshed and then the data set
     * change is announced so the list redraws.
     */
    public void clearMessages(){
        adapter.refreshVisibleItems();
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottomIfNear(){
        // Example: with 20 items and last visible position 19, 20-19=1<2 so it scrolls; at
        // position 18 the gap is 2 and nothing happens.
        if(chatList.getAdapter().getCount()-chatList.getLastVisiblePosition()<2) {
            ViewHelper.scrollToBottomSmooth(chatList);
        }
    }

    public void setMessageNum(int num){
        // The message_num_remind string must contain a format specifier that accepts an int.
        String text = String.format(getView().getResources().getString(R.string.message_num_remind), num);
        msgNumText.setText(text);
    }

    public View getFamilyInfoButton(){
        return familyInfoButton;
    }

    public void setPostHandler(IPostHandler postHandler){
        postLayout.setPostHandler(postHandler);
        recordView.setPostHandler(postHandler);
        postLayout.setPostType(5);
    }

    public void setVoiceManager(VoiceManager voiceManager){
        postLayout.setVoiceManager(voiceManager);
    }


    /**
     * Dismissing the tools is a side effect; true means they were showing and have now been
     * closed.
     */
    public boolean isPostShown() {
        if(postLayout.dismissToolsIfShown()){
            return true;
        }
        return false;
    }

    public void hidePostLayout() {
        postLayout.hideIfNotPosted();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        postLayout.onActivityResult(requestCode, resultCode, data);
    }


    public void setItemClickListener(View.OnClickListener listener){
        adapter.setItemClickListener(listener);
        titleDareJoinView.setClickListener(listener);
    }

    public void hideImageViewer(){
        imageViewer.hide();
    }
    public void showMessageImage(View view, FamilyMsgData data){
        imageViewed = false;
        // The viewer is attached to the root layout and is given the message's content and
        // contentTimeOut unchanged.
        imageViewer.show(keyboardLayout, data.content, data.contentTimeOut, new ICommonCallback() {
            @Override
            public void onCallback(Object obj) {
                imageViewed = true;
            }
        }, new ImageViewShower.OnHideListener() {
            @Override
            public void onHide() {
                // mark the image as read once it has been viewed
                if(imageViewed) {
                    // OR-ing in 2 sets that bit and keeps the others. The update is stored under
                    // the chat's fId taken from the view's own data, so setData must have run
                    // before any image is shown.
                    data.readStatus |= 2;
                    FamilyMessageDao.updateMessage(FamilyMessageView.this.data.fId, data);
                    clearMessages();
                }
            }
        });
    }
    public View getBackButton(){
        return backButton;
    }

    public void resetPostState() {
        postLayout.onPostComplete();
    }

    /**
     * Order matters: the text is dispatched first, then the layout is reset, then state 4 is set.
     */
    public void setDraftText(String text) {
        postLayout.dispatchWidgetAction(text);
        postLayout.resetLayout();
        postLayout.setState(4);
    }

    private GroupTitleDareJoinView titleDareJoinView;

    public void addTextWatcher(TextWatcher textWatcher) {
        postLayout.addTextWatcher(textWatcher);
    }

    /**
     * Restores post type 5, the same type setPostHandler sets.
     */
    public void resetPostLayout(){
        postLayout.dismissTools();
        postLayout.setPostType(5);
    }
}
