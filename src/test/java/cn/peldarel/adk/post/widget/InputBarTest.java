/*
 * Tests the post input bar and the face picker. A shared handler records sent messages as
 * "what:tag", and a listener records face taps as "face:action", both in one list. A fresh list
 * and activity are made for each test method. Blank text sent from the keyboard must produce
 * nothing, typed text is sent, and tapping the first classic face passes that face's string to the
 * listener.
 */
package cn.peldarel.adk.post.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.emoji.EmojiHandler;
import cn.peldarel.adk.emoji.data.EmojiItemData;
import cn.peldarel.adk.post.IPostHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputBarTest {

    private final List<String> got = new ArrayList<>();

    private final IPostHandler handler = new IPostHandler() {
        // The typed text arrives as the tag, so a send of "hello" is recorded as "0:hello".
        @Override public boolean handlePostMessage(int what, String tag, Object msg) { got.add(what + ":" + tag); return true; }
        @Override public void onPostStateChanged(int what) { }
    };

    private final OnPostStateChangeListener listener = new OnPostStateChangeListener() {
        @Override public void onStateChanged(int state) { }
        @Override public void onToolAction(String action) { got.add("face:" + action); }
        @Override public void onModeChanged(int mode) { }
    };

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void typedTextIsSentAndBlankTextIsNot() {
        // Login type 0 stands for a user with a phone, so sending is not stopped by a prompt to
        // bind one.
        BBAccountMananger.getInstance().setLoginType(0); // a user with a phone: nothing to bind (an earlier test's user may have had none)
        PostWidgetLayout bar = new PostWidgetLayout(activity);
        bar.setPostHandler(handler);
        bar.setOnStateChangedListener(listener);
        EditText edit = bar.findViewById(R.id.post_input_edt);
        edit.setText("  ");
        // The send action is fired on blank text first; only the later "hello" may appear in
        // `got`.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        edit.setText("hello");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(Arrays.asList("0:hello"), got);
    }

    @Test
    public void aTappedFaceGoesToTheListener() {
        FaceToolLayout faces = new FaceToolLayout(activity);
        faces.setPostHandler(handler);
        faces.setOnStateChangedListener(listener);
        // The face layout is attached and the looper run so that its pager pages are created
        // before the grid is looked up.
        activity.setContentView(faces);
        shadowOf(Looper.getMainLooper()).idle();

        // the classic faces are the page shown
        GridView grid = findGrid(((FaceGroupPagerAdapter) faces.viewPager.getAdapter()).getView(1));
        View cell = grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(cell, 0, 0);
        // The expected string is the first entry of the emoji handler's face list, the same face
        // the grid's cell 0 shows.
        String first = ((EmojiItemData) EmojiHandler.getAllFaces().get(0)).getString();
        assertEquals(Arrays.asList("face:" + first), got);
    }

    /**
     * Depth-first search that returns the first GridView in child order, or null when the tree has
     * none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
