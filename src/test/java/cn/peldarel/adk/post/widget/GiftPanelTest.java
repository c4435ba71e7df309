/*
 * Tests that the gift panel in the post tools sends only a selected gift. The shared gift manager
 * is reset to hold just one unselected gift. The tools layout is attached with a handler that
 * records each message's code and payload. The test taps send before and after picking the gift.
 */
package cn.peldarel.adk.post.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.baobao.gift.GiftManager;
import cn.peldarel.baobao.gift.view.GiftTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    @Test
    public void theSelectedGiftIsSentAndNothingBeforeASelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftItemData gift = new GiftItemData();
        gift.giftId = 7;
        gift.gPicUrl = "";
        // as in a new process: only this gift, none selected (an earlier test's chat panel stayed attached)
        GiftManager.getInstance().setSelectedGift(null);
        GiftManager.getInstance().getVisibleGifts().clear();
        GiftManager.getInstance().getVisibleGifts().add(gift);
        // Each handled message adds two entries, its `what` and then its payload.
        final List<Object> got = new ArrayList<>();
        PostToolsLayout tools = new PostToolsLayout(activity);
        tools.setPostHandler(new IPostHandler() {
            @Override public boolean handlePostMessage(int what, String tag, Object msg) { got.add(what); got.add(msg); return true; }
            @Override public void onPostStateChanged(int what) { }
        });
        activity.setContentView(tools);
        shadowOf(Looper.getMainLooper()).idle();
        // The gift panel is the tools layout's third child.
        GiftTabLayout panel = (GiftTabLayout) tools.getChildAt(2);

        // No gift is selected yet, so this click must add nothing to `got`.
        panel.findViewById(R.id.send_gift).performClick();
        GridView grid = panel.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        panel.findViewById(R.id.send_gift).performClick();
        // The one recorded message is code 12 carrying the selected gift object itself.
        assertEquals(Arrays.<Object>asList(12, gift), got);
    }
}
