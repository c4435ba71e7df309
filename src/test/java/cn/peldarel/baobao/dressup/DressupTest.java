package cn.peldarel.baobao.dressup;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.widget.GridView;

import cn.peldarel.baobao.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Dress-up: the shop's bubbles and packs are listed; a chosen bubble is downloaded and gives messages its colours. */
@RunWith(RobolectricTestRunner.class)
public class DressupTest {

    @Test
    public void aChosenBubbleIsDownloadedAndColoursTheMessages() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        logInApp("13700000071");
        PersonalityDressupActivity activity = Robolectric.buildActivity(PersonalityDressupActivity.class).setup().get();
        GridView bubbles = activity.findViewById(R.id.bubble_list);
        GridView packs = activity.findViewById(R.id.express_list);
        waitFor(() -> bubbles.getAdapter().getCount() == 3 && packs.getAdapter().getCount() == 2);
        // with nothing chosen the plain bubble is the current one
        assertEquals("0", BubbleManager.getInstance().getCurrentBubble().bubbleId);
        assertNull(BubbleManager.getInstance().getDownloadedBubble("101"));

        bubbles.performItemClick(bubbles.getAdapter().getView(1, null, bubbles), 1, 0);
        assertEquals("101", BubbleManager.getInstance().getCurrentBubble().bubbleId);
        waitFor(() -> BubbleManager.getInstance().getDownloadedBubble("101") != null);
        assertEquals(0xFF336699L, BubbleManager.getInstance().getSelfBubbleStyle("101").textColor);
        assertEquals(0xFF993366L, BubbleManager.getInstance().getOtherBubbleStyle("101").textColor);
    }
}
