package cn.peldarel.hellouncle.launcher;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.hellouncle.R;
import cn.peldarel.stubs.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * When the server's config asks, the main tabs offer an app download (once a day, its button says
 * download) and "rate us for a red packet" (until the user went to rate): each opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabDialogsTest {

    @Test
    public void theConfigAsksForAnAppDownloadAndARating() throws Exception {
        String uId = logInApp("13700000362");
        StandInServer.setRateCampaign(true);
        StandInServer.setDownloadGuide("下载Hi，私信更好玩", "http://media.chatapp.example/hi.apk", "hiapp");
        try {
            MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup().get();
            onlyThisListens(main);
            syncext();
            waitFor(() -> shown(main, R.id.title, "下载Hi，私信更好玩") != null && shown(main, R.id.content, "给Hello大叔好评得红包") != null);
            TextView download = shown(main, R.id.title, "下载Hi，私信更好玩").findViewById(R.id.download);
            assertEquals("下载", download.getText().toString());
            download.performClick();
            assertEquals("http://media.chatapp.example/hi.apk", nextView().getDataString());
            shown(main, R.id.content, "给Hello大叔好评得红包").findViewById(R.id.ok).performClick();
            assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), nextView().getDataString());

            // rated, and the guide was shown today: the next config brings neither dialog
            waitFor(() -> StandInServer.hasRated(uId));
            int dialogs = ShadowDialog.getShownDialogs().size();
            syncext();
            waitFor(() -> StategyManager.getInstance().getConf().bolGoEvaluate == 0);
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        } finally {
            StandInServer.setRateCampaign(false);
            StandInServer.setDownloadGuide(null, null, null);
        }
    }

    private static void syncext() {
        Robolectric.buildService(SyncextService.class, new Intent().putExtra("key_force", true)).create().startCommand(0, 1);
    }

    /** Main tabs that earlier tests of this JVM left open still listen to the bus; only main should. */
    @SuppressWarnings("unchecked")
    private static void onlyThisListens(MainTabActivity main) throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (s instanceof MainTabActivity && s != main) EventBus.getDefault().unregister(s);
        }
    }

    /** The dialog main shows with the text in its view id. */
    private static Dialog shown(MainTabActivity main, int id, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (((ContextWrapper) d.getContext()).getBaseContext() == main && d.findViewById(id) instanceof TextView
                    && text.equals(((TextView) d.findViewById(id)).getText().toString())) return d;
        }
        return null;
    }

    /** The next link the app opened. */
    private static Intent nextView() {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) return next;
        }
        return null;
    }
}
