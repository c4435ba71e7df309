/*
 * Joins a text input widget and a tool panel into one post box and keeps them in step. Events from
 * the tool panel update the shared postState, the widget's input mode, the visible tool and the
 * post handler. Events from the widget update everything but the input mode. Tool actions arrive
 * as strings: post_emoji sends, back_emoji deletes a character, and any other string is inserted
 * as text. Text and state are saved as drafts under the current key when the key changes and on
 * detach. setPostHandler must come before the first state change, because both listeners call the
 * handler without a null check.
 */
package cn.peldarel.adk.post.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.peldarel.adk.R;
import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.core.voice.VoiceManager;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.post.draft.DraftManager;

public class PostFrameLayout extends LinearLayout {

    private static int defaultGap = TbadkApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.default_gap_430);

    PostToolsLayout toolsLayout = null;
    PostWidgetLayout widgetLayout = null;
    private View transparentView = null;
    IPostHandler postHandler = null;
    private String key = null;
    private int postType = 1;
    /**
     * Last state reported by either listener; onPostSent and hideIfNotPosted compare it with 1.
     */
    int postState = 0;
    private DraftManager draftManager = DraftManager.getInstance();
    private View rootView = null;

    private OnPostStateChangeListener toolsStateListener = new OnPostStateChangeListener() {
        @Override
        public void onStateChanged(int state) {
            postState = state;
            widgetLayout.setInputMode(state);
            toolsLayout.showToolView(state);
            postHandler.onPostStateChanged(state);
        }

        @Override
        public void onToolAction(String action) {
            if ("post_emoji".equals(action)) {
                widgetLayout.send();
            } else if ("back_emoji".equals(action)) {
                widgetLayout.deleteChar();
            } else {
                widgetLayout.insertText(action);
            }
        }

        @Override
        public void onModeChanged(int mode) {

        }
    };

    private OnPostStateChangeListener widgetStateListener = new OnPostStateChangeListener() {
        @Override
        public void onStateChanged(int state) {
            postState = state;
            toolsLayout.showToolView(state);
            postHandler.onPostStateChanged(state);
        }

        @Override
        public void onToolAction(String action) {

        }

        @Override
        public void onModeChanged(int mode) {

        }


    };

    public PostFrameLayout(Context context) {
        super(context);
        initViews();
    }


    public PostFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.post_frame_layout, this);
        rootView = findViewById(R.id.root);
        toolsLayout = (PostToolsLayout) findViewById(R.id.post_tools_layout);
        widgetLayout = (PostWidgetLayout) findViewById(R.id.post_widget_layout);
        transparentView = findViewById(R.id.trans);

        // Both children report through these listeners, which is how a state change in one reaches
        // the other.
        toolsLayout.setOnStateChangedListener(toolsStateListener);
        widgetLayout.setOnStateChangedListener(widgetStateListener);
    }


    /**
     * 如果当前的PostToolsLayout已经显示，则将其隐藏
     *
     * @return 如果PostToolsLayout正在显示，则返回true
     */
    public boolean dismissToolsIfShown() {
        if (toolsLayout.getVisibility() == VISIBLE) {
            toolsLayout.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * For type 4 the frame hides at once when postState is 1; otherwise the delayed check hides it
     * 300 ms later unless postState has become 1 by then. Other types stay visible. The Handler is
     * bound to the calling thread, so this needs a thread with a Looper, such as the main thread.
     */
    public void onPostSent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideIfNotPosted();
            }
        }, 300);

        widgetLayout.showKeyboard();

        if (postType == 4 && postState == 1) {
            setVisibility(GONE);
        }

    }

    public void hideIfNotPosted() {
        if (postType == 4 && postState != 1) {
            setVisibility(GONE);
        }
    }

    public void resetLayout() {
        showFrame();
        widgetLayout.hideKeyboard();
    }


    public void showFrame() {
        // Only types 0 and 4 are made visible here; the tool panel is hidden for every type.
        if (postType == 0 || postType == 4) {
            setVisibility(VISIBLE);
        }
        toolsLayout.setVisibility(GONE);
    }

    public void setHint(String hint) {
        widgetLayout.setHint(hint);
    }


    public void clearWidget() {
        widgetLayout.clearInput();
    }


    public void setPostHandler(IPostHandler handler) {
        postHandler = handler;
        widgetLayout.setPostHandler(postHandler);
        toolsLayout.setPostHandler(postHandler);
    }

    /**
     * PostToolsLayout registers no view for tool type 0, so once the current message is handled
     * this call hides the tool panel.
     */
    public void showToolsDelayed() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                toolsLayout.showToolView(0);
            }
        });
    }


    /**
     * Runs onPostSent, then after the current message hides the tool panel, since type 0 has no
     * tool view, and sets input mode 5.
     */
    public void onPostComplete() {
        onPostSent();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                toolsLayout.showToolView(0);
                widgetLayout.setInputMode(5);
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        toolsLayout.onActivityResult(requestCode, resultCode, data);
    }

    public void setState(int state) {
        widgetLayout.setInputMode(state);
        toolsLayout.showToolView(state);
    }

    public void setRecorderView(VoiceManager.IRecorderView recorderView) {
        widgetLayout.setRecorderView(recorderView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        saveDraft();
    }


    /**
     * The previous key's draft is saved before the new one is loaded; a null key leaves the
     * widget's content as it is and stops later saves.
     */
    public void setKey(String key) {
        saveDraft();
        this.key = key;
        if (this.key != null) {
            String text = draftManager.getReplyDraft(this.key);
            widgetLayout.setEditText(text);
            String state = draftManager.getChatDraft(this.key);
            widgetLayout.setState(state);
        }
    }


    public void setEditText(String hint) {
        widgetLayout.setEditText(hint);
    }


    /**
     * Type 0 shows the transparent view and type 4 hides it; other types leave it as it was.
     */
    public void setPostType(int postType) {
        this.postType = postType;
        toolsLayout.setPostType(postType);
        widgetLayout.setPostType(postType);

        if (postType == 0) {
            transparentView.setVisibility(VISIBLE);
        } else if (postType == 4) {
            transparentView.setVisibility(GONE);
        }

    }


    public int getPostState() {
        return postState;
    }


    public void setVoiceManager(VoiceManager voiceManager) {
        widgetLayout.setVoiceManager(voiceManager);
    }


    /**
     * Stores both the edit text and the widget's state string, so setKey can restore both for the
     * same key.
     */
    private void saveDraft() {

        if (this.key != null) {
            String editStr = widgetLayout.getEditText();
            draftManager.setReplyDraft(key, editStr);
            String s = widgetLayout.getState();
            draftManager.setChatDraft(key,s);
        }
    }

    public void setToolMode(int mode) {
        toolsLayout.setToolMode(mode);
    }

    public void dispatchWidgetAction(String input) {
        widgetLayout.insertText(input);
    }


    public void addTextWatcher(TextWatcher watcher) {
        widgetLayout.addTextWatcher(watcher);
    }

    /**
     * Rebuilds the face picker through FaceToolLayout.reload rather than changing any visibility.
     */
    public void dismissTools() {
        toolsLayout.reloadFaces();
    }
}
