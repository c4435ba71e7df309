package cn.peldarel.baobao.update;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.baobao.sync.SyncService;
import cn.peldarel.hellouncle.setting.about.AboutActivity;
import cn.peldarel.stubs.server.StandInServer;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Check update on the about screen (the sync path is in SyncServiceTest): a forced sync, then the store's stand-in; only a newer version brings the dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Scans every adapter row and clicks the one whose view tag equals the check-update menu
     * string. Robolectric records a started service but never runs it, so the next started service
     * intent is built into SyncService and given one start command here.
     */
    private static void checkUpdate(AboutActivity about) {
        ListView list = about.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView builds a fresh row view for each position, so its tag is
            // read from the adapter and not from a recycled view.
            if (about.getString(R.string.menu_item_check_update).equals(list.getAdapter().getView(i, null, list).getTag())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        Robolectric.buildService(SyncService.class, shadowOf(about.getApplication()).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void onlyANewerVersionInTheStoreShowsItsChangeLog() throws Exception {
        logInApp("13700000601");
        BBAccountMananger.getInstance().setLoginType(4);
        Application app = RuntimeEnvironment.getApplication();
        // The release file's name is tied to the package name, so it matches whatever package the
        // test build uses.
        String release = "update_" + app.getPackageName();
        // The installed versionCode is the baseline: a release with this code is not newer, and
        // one with this code plus one is.
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        MainRouter.INSTANCE.openAbout(app);
        // The router only starts the activity, so the test builds it from the intent it recorded.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // the store offers the installed version: nothing to update
        StandInServer.putFile(release, (installed + "\nthe same").getBytes(StandardCharsets.UTF_8));
        checkUpdate(about);
        // waitFor keeps polling until the latest toast is the up-to-date text.
        waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));

        // The version code goes on the first line and the change log follows the newline, with
        // <br> between its two entries.
        StandInServer.putFile(release, ((installed + 1) + "\nnew bubbles<br>faster chat").getBytes(StandardCharsets.UTF_8));
        checkUpdate(about);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's content view must hold both entries, with the <br> turned into a newline.
        assertEquals("new bubbles\nfaster chat", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        StandInServer.putFile(release, "0\n".getBytes(StandardCharsets.UTF_8)); // no release for the other tests' syncs
    }
}
