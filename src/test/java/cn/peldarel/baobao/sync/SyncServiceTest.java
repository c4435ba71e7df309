/*
 * Covers the sync service against the test server. Before each test the server is started and
 * external storage is marked mounted. syncAs logs a phone number in through nlinit, vcode, the sms
 * code and login. It marks the app logged in with type 4, clears the sync state and runs
 * SyncService once. It then waits until the font list is filled again. The tests check the server
 * key preference, the font list and the store's update dialog, and the font screen downloading a
 * font after the rate dialog. They also check that a font whose digest was changed is reported
 * failed and not kept.
 */
package cn.peldarel.baobao.sync;

import static cn.peldarel.baobao.StandInClient.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.FontData;
import cn.peldarel.adk.expression.ExpressionListActivity;
import cn.peldarel.adp.lib.util.BdFileHelper;
import cn.peldarel.baobao.downloadManager.FontDownloadManager;
import cn.peldarel.hellouncle.font.FontActivity;
import cn.peldarel.hellouncle.font.FontModel;
import cn.peldarel.stubs.server.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Before
    public void start() throws Exception {
        // Storage is set mounted here; the no-storage test overrides it after this runs.
        StandInServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }


    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s of sleep; the
        // final assert makes a timeout fail the test instead of passing silently.
        for (int i = 0; i < 500 && !done.call(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertTrue(done.call());
    }

    /** Logs in on the server and in the app, then runs one sync. */
    public static void syncAs(String tel) throws Exception {
        String token = post("sys/nlinit").getString("loginToken");
        post("sys/vcode", "areaCode", "86", "telNum", tel);
        // The verification code is read back from the server's __standin/sms endpoint, so no
        // message is needed.
        String code = post("__standin/sms", "areaCode", "86", "telNum", tel).getString("verifyCode");
        BBAccountMananger.getInstance().updateUid(post("sys/login", "type", "4", "loginToken", token,
                "areaCode", "86", "telNum", tel, "verifyCode", code).getString("uId"));
        BBAccountMananger.getInstance().setHasLogin(1);
        BBAccountMananger.getInstance().setLoginType(4);
        // lastSyncTime is static, so it is reset for each sync. The font list is cleared so that
        // the wait below can only end on fonts this sync brings.
        SyncService.lastSyncTime = 0;
        FontDownloadManager.getInstance().setFontList(null);
        Robolectric.buildService(SyncService.class, new Intent()).create().startCommand(0, 1);
        // A non-empty font list is the only sign used that the sync finished.
        await(() -> !FontDownloadManager.getInstance().getFontList().isEmpty());
    }

    @Test
    public void syncBringsTheServersConfigAndFontsAndTheStoresUpdateShows() throws Exception {
        String release = "update_" + org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
        // The update file holds a number on its first line, then the text with <br>, which the
        // dialog is expected to show as a line break.
        StandInServer.putFile(release, "999\n新版本<br>修复问题".getBytes("UTF-8"));
        try {
            Robolectric.buildActivity(ExpressionListActivity.class).setup();
            syncAs("13900000071");
            // After the sync, http_server_key reads 1.
            assertEquals(1, SharedPreferenceHelper.get("http_server_key", 0));
            List<FontData> fonts = new FontModel().getFonts();
            assertEquals("方正卡通", fonts.get(0).fileName);
            assertEquals(FontData.STATE_UN_DOWNLOAD, fonts.get(0).status);
            TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
            assertEquals("新版本\n修复问题", content.getText().toString());
        } finally {
            // Rewritten in finally, whatever the outcome, since the server and its files outlive
            // this test.
            StandInServer.putFile(release, "0\n".getBytes("UTF-8"));
        }
    }

    @Test
    public void withoutStorageTheFontsAreListedUndownloadedAndTheRestIsApplied() throws Exception {
        // Removed after the @Before set it mounted, so only this test runs without storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Set to 0 first, so the 1 read afterwards must come from this sync.
        SharedPreferenceHelper.put("http_server_key", 0);
        syncAs("13900000074");
        assertEquals(FontData.STATE_UN_DOWNLOAD, FontDownloadManager.getInstance().getFontList().get(0).status);
        assertEquals(1, SharedPreferenceHelper.get("http_server_key", 0));
    }

    @Test
    public void theFontScreenListsTheServersFontsAndARatedFontDownloads() throws Exception {
        {
            syncAs("13900000072");
            ActivityController<FontActivity> screen = Robolectric.buildActivity(FontActivity.class).setup();
            ListView list = screen.get().findViewById(R.id.font_list);
            // The server lists two fonts; the first is not downloaded yet and offers download.
            assertEquals(2, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("下载", ((TextView) row.findViewById(R.id.download_btn)).getText().toString());

            // a locked font is unlocked by going to rate the app; coming back starts its download
            list.performItemClick(row, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            // Pausing and resuming stands for coming back from rating; the download is expected to
            // start then.
            screen.pause().resume();
            FontData font = FontDownloadManager.getInstance().getFontList().get(0);
            // The row is bound again with the same font, and the wait then polls its status until
            // the download completes.
            list.getAdapter().getView(0, row, list);
            await(() -> font.status == FontData.STATE_HAS_DOWNLOADED);
            // More than 4096 bytes on disk is taken as a real font file having been saved.
            assertTrue(BdFileHelper.getFile("/.font/" + font.filePostScriptName).length() > 4096);
        }
    }

    @Test
    public void aFileOtherThanTheSyncNamedIsNotKept() throws Exception {
        syncAs("13900000073");
        List<Integer> reports = new ArrayList<>();
        // The handler records each message's what, so the failure report can be waited for.
        Handler target = new Handler(Looper.getMainLooper(), m -> reports.add(m.what));
        FontData other = FontDownloadManager.getInstance().getFontList().get(1);
        // The sync's digest for the second font is overwritten before its download starts.
        other.fileMd5 = "0123456789abcdef0123456789abcdef";
        FontDownloadManager.getInstance().startDownload(other).setTargetHandler(target);
        await(() -> reports.contains(FontDownloadManager.MSG_FAILED));
        assertEquals(FontData.STATE_UN_DOWNLOAD, other.status);
        // After the failure the font stays undownloaded and no file is left under /.font.
        assertFalse(BdFileHelper.getFile("/.font/" + other.filePostScriptName).exists());
    }
}
