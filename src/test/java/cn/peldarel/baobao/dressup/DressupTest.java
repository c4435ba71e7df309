package cn.peldarel.baobao.dressup;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import cn.peldarel.baobao.chat.BlackListTest;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.chat.msg.MsgActivity;
import cn.peldarel.baobao.chat.msg.MsgAdapter;

import java.util.HashMap;
import java.util.Map;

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
        // Set before the activity is built, so the whole flow runs with external storage reported
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String me = logInApp("13700000071");
        PersonalityDressupActivity activity = Robolectric.buildActivity(PersonalityDressupActivity.class).setup().get();
        GridView bubbles = activity.findViewById(R.id.bubble_list);
        GridView packs = activity.findViewById(R.id.express_list);
        // Waiting on both counts means both shop lists have answered.
        waitFor(() -> bubbles.getAdapter().getCount() == 3 && packs.getAdapter().getCount() == 2);
        // with nothing chosen the plain bubble is the current one
        assertEquals("0", BubbleManager.getInstance().getCurrentBubble().bubbleId);
        assertNull(BubbleManager.getInstance().getDownloadedBubble("101"));

        // The current bubble switches to 101 as soon as the item is clicked, but the download
        // finishes later, hence the wait on getDownloadedBubble.
        bubbles.performItemClick(bubbles.getAdapter().getView(1, null, bubbles), 1, 0);
        assertEquals("101", BubbleManager.getInstance().getCurrentBubble().bubbleId);
        waitFor(() -> BubbleManager.getInstance().getDownloadedBubble("101") != null);
        // textColor is compared as a long, so the expected values carry an L suffix.
        assertEquals(0xFF336699L, BubbleManager.getInstance().getSelfBubbleStyle("101").textColor);
        assertEquals(0xFF993366L, BubbleManager.getInstance().getOtherBubbleStyle("101").textColor);

        // messages then show it: the other side's in its colour, ours in ours; a bubble the shop lacks stays plain
        String other = login("13700000072");
        // This message names bubble 101, so its row should use the other-side style.
        String cId = post("im/send2", "uId", other, "yUId", me, "mType", "1", "content", "hi", "bubbleId", "101")
                .getJSONObject("chat").getString("cId");
        post("im/send2", "uId", other, "yUId", me, "mType", "1", "content", "odd", "bubbleId", "999");
        MsgActivity chat = Robolectric.buildActivity(MsgActivity.class, BlackListTest.open("/chat/msg", BlackListTest.polledChat(cId))).setup().get();
        // The user's own message goes through the fragment's send path, so it is drawn with the
        // self style.
        chat.fragment.sendMessage(chat.mMsgViewModel.createTextMsg("mine"), null, true);
        MsgAdapter rows = chat.fragment.adapter;
        Map<String, Integer> colours = new HashMap<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Passing no convertView builds a new row each time. Rows are keyed by their text,
            // which relies on the three texts being distinct.
            TextView text = rows.getView(i, null, null).findViewById(R.id.content);
            colours.put(text.getText().toString(), text.getCurrentTextColor());
        }
        // getCurrentTextColor returns an int, so the expected values here are int literals with
        // the same bits as the long textColor values above.
        assertEquals(0xFF993366, (int) colours.get("hi"));
        assertEquals(0xFF336699, (int) colours.get("mine"));
        // Bubble 999 is unknown to the shop, so its row keeps the white resource colour.
        assertEquals(chat.getResources().getColor(R.color.white), (int) colours.get("odd"));
    }
}
