package cn.peldarel.hellouncle.launcher;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.hellouncle.R;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * When the server's config asks, the main tabs offer an app download (once a day) and "rate us
 * for a red packet" (until the user went to rate): each opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabDialogsTest {

    @Test
    public void theConfigAsksForAnAppDownloadAndARating() throws Exception {
        String uId = logInApp("13700000362");
        StandInServer.setRateCampaign(true);
        StandInServer.setDownloadGuide("下载Hi，私信更好玩", "http://media.chatapp.example/hi.apk", "hiapp");
        try {
            Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup();
            syncext();
            waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
            Dialog guide = ShadowDialog.getShownDialogs().get(0).findViewById(R.id.download) != null
                    ? ShadowDialog.getShownDialogs().get(0) : ShadowDialog.getShownDialogs().get(1);
            Dialog rate = ShadowDialog.getShownDialogs().get(guide == ShadowDialog.getShownDialogs().get(0) ? 1 : 0);
            assertEquals("下载Hi，私信更好玩", ((TextView) guide.findViewById(R.id.title)).getText().toString());
            guide.findViewById(R.id.download).performClick();
            assertEquals("http://media.chatapp.example/hi.apk", nextView().getDataString());
            assertEquals("给Hello大叔好评得红包", ((TextView) rate.findViewById(R.id.content)).getText().toString());
            rate.findViewById(R.id.ok).performClick();
            assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), nextView().getDataString());

            // rated, and the guide was shown today: the next config brings neither dialog
            waitFor(() -> StandInServer.hasRated(uId));
            syncext();
            waitFor(() -> StategyManager.getInstance().getConf().bolGoEvaluate == 0);
            assertEquals(2, ShadowDialog.getShownDialogs().size());
        } finally {
            StandInServer.setRateCampaign(false);
            StandInServer.setDownloadGuide(null, null, null);
        }
    }

    private static void syncext() {
        Robolectric.buildService(SyncextService.class, new Intent().putExtra("key_force", true)).create().startCommand(0, 1);
    }

    /** The next link the app opened. */
    private static Intent nextView() {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) return next;
        }
        return null;
    }
}
