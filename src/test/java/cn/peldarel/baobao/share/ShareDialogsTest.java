/*
 * Covers both share dialogs and the invite share data. syncAs from SyncServiceTest logs in and
 * syncs. The test then checks that the Weixin item in SyncInitManager's share data carries the
 * user's bbid in its title and at the end of its URL. The second test clicks each of the five
 * channels on a ShareDialog and on a CommonShareDialog activity. It expects the share_fail toast
 * every time, and expects the activity to finish. Toasts are reset after each channel so no check
 * can pass on the previous one.
 */
package cn.peldarel.baobao.share;

import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.data.ShareData;
import cn.peldarel.adk.data.ShareItem;
import cn.peldarel.baobao.sync.SyncServiceTest;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing: the sync (1001000 sys/sync) brings the user's own invite share, which the invite dialog
 * offers; both share dialogs open, and every channel answers through its stand-in (nothing is shared).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    /**
     * Both loops run once per entry here, so each of these five channels is clicked on both
     * dialogs.
     */
    private static final int[] CHANNELS = {R.id.share_weixin_view, R.id.share_weixin_friend_view,
            R.id.share_weibo_view, R.id.share_qq_friend_view, R.id.share_qzone_view};

    @Test
    public void theSyncBringsTheUsersOwnInviteShare() throws Exception {
        StandInServer.ensureStarted();
        // Storage is marked mounted before the sync, as in SyncServiceTest's setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SyncServiceTest.syncAs("13900000074");
        String bbid = post("u/profile", "uId", BBAccountMananger.getInstance().getUid())
                .getJSONObject("user").getJSONObject("userBase").getString("bbid");
        // what the invite dialog (ShareDialog) offers on each channel: text and link with the user's number
        ShareItem weixin = SyncInitManager.INSTANCE.getShareData().getWeixin();
        assertTrue(weixin.getTitle().contains(bbid));
        // The URL is checked to end with bbid=<bbid>; the title only has to contain the number.
        assertTrue(weixin.getUrl().endsWith("bbid=" + bbid));
    }

    @Test
    public void eachChannelOfBothDialogsAnswersNotShared() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String notShared = host.getString(R.string.share_fail);
        ShareDialog invite = new ShareDialog(host);
        for (int channel : CHANNELS) {
            // show returns the Dialog it displays, so the channel view is looked up in that
            // dialog's window.
            Dialog shown = invite.show();
            assertTrue(shown.isShowing());
            shown.getWindow().getDecorView().findViewById(channel).performClick();
            // The main looper is idled so the toast posted by the click is shown before it is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(notShared, ShadowToast.getTextOfLatestToast());
            // Reset so the next channel's check cannot pass on this channel's toast.
            ShadowToast.reset();
        }

        for (int channel : CHANNELS) {
            // An empty ShareData with page type 0; each channel gets a new activity, since the
            // previous one finishes.
            CommonShareDialog.start(host, new ShareData(), 0);
            Intent intent = shadowOf(host).getNextStartedActivity();
            CommonShareDialog sheet = Robolectric.buildActivity(CommonShareDialog.class, intent).setup().get();
            View root = sheet.getDialog().getWindow().getDecorView();
            // copying one's bbid is offered on page type 3 only
            assertEquals(View.INVISIBLE, root.findViewById(R.id.share_copy_view).getVisibility());
            root.findViewById(channel).performClick();
            // a BdBaseActivity's toast passes through the io scheduler before it shows
            waitFor(() -> notShared.equals(ShadowToast.getTextOfLatestToast()));
            // After answering, the sheet finishes itself.
            assertTrue(sheet.isFinishing());
            ShadowToast.reset();
        }
    }
}
