/*
 * Drives a friend request end to end between two logged-in users. User a opens the request screen
 * through ChatRouter, types a message and sends it, and the test waits until b's reminder list on
 * the server holds that text. Switched to b, the request helper reads b's reminders through the
 * app's Retrofit MsgService to check the message and status. The test then opens the detail screen
 * from the reminders screen and accepts the request. A second detail screen built on the same
 * intent must then be refused with a toast.
 */
package cn.peldarel.baobao.friend;

import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.group.GroupListTest.as;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.peldarel.adk.data.FriendRemindItem;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.baobao.chat.msg.MsgService;
import cn.peldarel.baobao.router.ChatRouter;
import cn.peldarel.baobao.shadow.FriendApplyDetailActivity;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A friend request sent from /chat/fiendapply reaches the other side's reminders (hu/frremindlist);
 * there the request's screen (/chat/friendapplydetail) accepts it (fr/add), once only.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendApplyTest {

    /** The logged-in user's request from uId, as its reminders list it. */
    private static FriendRemindItem request(String from) throws Exception {
        // Called with a null argument, so the helper takes whatever account the test set
        // beforehand; here that is as(b).
        MsgService service = RetrofitClient.INSTANCE.getRetrofit().create(MsgService.class);
        for (FriendRemindItem item : await(service.huFrremindlist(null)).getRemindList().getRemind())
            if (item.getUser().userBase.uId.equals(from)) return item;
        // Null when no reminder comes from that user, and the callers use the result directly, so
        // a missing request fails the test with a NullPointerException.
        return null;
    }

    @Test
    public void theOtherSideSeesTheRequestAndAcceptsItOnce() throws Exception {
        StandInServer.ensureStarted();
        String a = login("13951000001"), b = login("13951000002");
        as(a);
        UserProfileData to = new UserProfileData();
        to.userBase.uId = b;
        ChatRouter.INSTANCE.openFriendApplyFromProfile(RuntimeEnvironment.getApplication(), to);
        FriendApplyActivity apply = Robolectric.buildActivity(FriendApplyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        apply.mBinding.editText.setText("hi, it's a");
        apply.mBinding.applyButton.performClick();
        // Sending finishes the screen at once while delivery goes on in the send queue, hence the
        // wait below.
        assertTrue(apply.isFinishing());

        // the send queue sends it as a
        waitFor(() -> post("hu/frremindlist", "uId", b).toString().contains("hi, it's a"));

        as(b);
        assertEquals("hi, it's a", request(a).getApplyMsg());
        // Status 0 before accepting; after the accept below it must read 1.
        assertEquals(0, request(a).getStatus());
        FriendRemindActivity reminders = Robolectric.buildActivity(FriendRemindActivity.class).setup().get();
        // The router's result is subscribed to so that its work runs; the started intent is then
        // taken from the reminders activity's shadow and kept for a second detail screen below.
        ChatRouter.INSTANCE.openFriendApplyDetail(reminders, request(a)).subscribe();
        Intent open = shadowOf(reminders).getNextStartedActivity();
        FriendApplyDetailActivity detail = Robolectric.buildActivity(FriendApplyDetailActivity.class, open).setup().get();
        detail.mBinding.acceptButton.performClick();
        // Waits for the accept round trip to finish the screen; only then is the status read again
        // from the server.
        waitFor(detail::isFinishing);
        assertEquals(1, request(a).getStatus());

        // accepting it again is refused with the server's reason, and the screen stays
        FriendApplyDetailActivity again = Robolectric.buildActivity(FriendApplyDetailActivity.class, open).setup().get();
        again.mBinding.acceptButton.performClick();
        waitFor(() -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
