/*
 * Checks gifts in two parts. A reset sync fills GiftManager until it lists four visible gifts; the
 * sync is run by building SyncService from the intent that startResetSync queued. A
 * PostToolsLayout hosted in a bare activity then shows those gifts, and picking the fourth grid
 * cell and pressing send hands the gift to a recording IPostHandler. sendGift then dispatches HTTP
 * message 1007016 directly, first with an unknown gift id, expecting 404, and then with the picked
 * one. After that, the other user's inbox on the server must hold a message from me.
 */
package cn.peldarel.baobao.gift;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.data.GiftItemData;
import cn.peldarel.adk.post.IPostHandler;
import cn.peldarel.adk.post.widget.PostToolsLayout;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.baobao.gift.view.GiftTabLayout;
import cn.peldarel.baobao.sync.SyncService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Gifts: a sync brings the server's list to the gift panel, and the gift picked there reaches the other user. */
@RunWith(RobolectricTestRunner.class)
public class GiftListTest {

    @Test
    public void theServersGiftsShowInThePanelAndASentGiftReachesTheOtherUser() throws Exception {
        String me = logInApp("13700000062");
        String other = phoneLogin("+86", "13700000061");
        BBAccountMananger.getInstance().setLoginType(4);
        // Drops the cached GiftManager so that the size check below is not met by a list left over
        // from an earlier test.
        GiftManager.instance = null;
        SyncService.startResetSync(RuntimeEnvironment.getApplication());
        // Robolectric does not run started services on its own, so the intent that startResetSync
        // queued is taken from the application's shadow. The service is then created and given one
        // start command by hand.
        Robolectric.buildService(SyncService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        waitFor(() -> GiftManager.getInstance().getVisibleGifts().size() == 4);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GiftItemData> picked = new ArrayList<>();
        PostToolsLayout tools = new PostToolsLayout(activity);
        tools.setPostHandler(new IPostHandler() {
            // Records the posted object and reports it handled; the cast expects every post
            // message from the panel to be a GiftItemData.
            @Override public boolean handlePostMessage(int what, String tag, Object msg) { picked.add((GiftItemData) msg); return true; }
            @Override public void onPostStateChanged(int what) { }
        });
        activity.setContentView(tools);
        // Runs queued main-looper work so the layout's child panels exist before its children are
        // read by position.
        shadowOf(Looper.getMainLooper()).idle();
        // The gift panel is taken as the third child of the tools layout, so any change in child
        // order breaks this cast.
        GiftTabLayout panel = (GiftTabLayout) tools.getChildAt(2);
        GridView grid = panel.findViewById(R.id.grid_view);
        // A grid click needs a row view, so the adapter builds the view for position 3, the fourth
        // gift, which selects it before send is pressed.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
        panel.findViewById(R.id.send_gift).performClick();
        assertEquals("超级6", picked.get(0).name);

        // sent as the chat's send queue sends a type 49 message; a gift the server lacks is refused
        assertEquals(404, sendGift(other, 99).getError());
        HttpResponsedMessage sent = sendGift(other, picked.get(0).giftId);
        // The error string is the failure message, so a refused send shows the server's reason.
        assertEquals(sent.getErrorString(), 200, sent.getError());
        JSONObject inbox = post("im/getmsg", "uId", other, "lastMId", "0");
        JSONObject msg = inbox.getJSONObject("chatList").getJSONArray("chat").getJSONObject(0).getJSONArray("msg").getJSONObject(0);
        assertEquals(49, msg.getInt("mType"));
        assertEquals(26, new JSONObject(msg.getString("content")).getInt("giftId"));
        assertTrue(inbox.toString().contains(me));
    }

    /**
     * Sends a gift outside the UI. It registers a listener for command 1007016, dispatches a
     * request of that command carrying the receiver, gift id and count 1, and returns the first
     * response that arrives. The finally block unregisters the listener even when the wait fails,
     * so it collects nothing in later tests.
     */
    private static HttpResponsedMessage sendGift(String to, int giftId) throws Exception {
        List<HttpResponsedMessage> got = new ArrayList<>();
        HttpMessageListener l = new HttpMessageListener(1007016) {
            @Override public void onMessage(HttpResponsedMessage m) { got.add(m); }
        };
        MessageManager.getInstance().registerListener(l);
        BBBaseHttpMessage<Object> m = new BBBaseHttpMessage<>(1007016);
        m.addParam("localMId", 1);
        m.addParam("reJson", "{\"cType\":22}");
        m.addParam("yUId", to);
        m.addParam("giftId", giftId);
        m.addParam("giftNum", 1);
        BBMessageCenterManager.getInstance().dispatchMessage(m);
        try {
            waitFor(() -> !got.isEmpty());
            return got.get(0);
        } finally {
            MessageManager.getInstance().unRegisterListener(l);
        }
    }
}
