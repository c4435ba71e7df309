package cn.peldarel.hellouncle.setting;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adp.lib.util.FileHelper;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.widget.ProfileItemView;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Settings: its rows say what they open; the cache is measured and cleared; log out ends the server session (a second one is refused). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearCacheAndLogOut() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.updateUid(phoneLogin("+86", "13700000231"));
        // updateUid alone does not mark the account logged in; setHasLogin(1) does, and the logout
        // row needs it.
        account.setHasLogin(1);
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        File voice = new File(FileHelper.getBasePath() + "voice/v1");
        voice.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(voice)) {
            // 4096 zero bytes give the cache a known minimum size to look for.
            out.write(new byte[4096]);
        }

        MainRouter.INSTANCE.openSetting(RuntimeEnvironment.getApplication());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ArrayList<View> title = new ArrayList<>();
        setting.binding.titleBar.findViewsWithText(title, "设置", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        ArrayList<String> words = new ArrayList<>();
        for (ProfileItemView row : new ProfileItemView[]{setting.binding.blacklistItem, setting.binding.clearItem,
                setting.binding.inviteItem, setting.binding.helpFeedbackItem, setting.binding.logoutItem}) {
            // Each row's label comes from its ProfileItemView key text, read in the order the
            // array lists the rows.
            words.add(row.mBinding.itemKey.getText().toString());
        }
        assertEquals(Arrays.asList("黑名单", "清除缓存", "邀请好友", "帮助与反馈", "退出登录"), words);
        runService(setting);
        // At least 4096, not exactly, because other files under the base path can count towards
        // the cache too.
        waitFor(() -> ClearService.clearedSize >= 4096);

        setting.binding.clearItem.performClick();
        // Clicking the clear row starts a second ClearService, which has to be run just like the
        // measuring one.
        runService(setting);
        waitFor(() -> !voice.exists() && ClearService.clearedSize == 0);

        setting.binding.logoutItem.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Once the session ends on the server, the authenticated profile call returns an error;
        // polling covers the asynchronous logout.
        waitFor(() -> await(service.uProfile(null, 100)).getHasError());
        setting.binding.logoutItem.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The second logout is refused with the "未登录" toast because the server no longer knows the
        // session.
        waitFor(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the ClearService start the screen just asked for. */
    private static void runService(SettingActivity setting) {
        Intent started = Shadows.shadowOf(setting).getNextStartedService();
        assertEquals(ClearService.class.getName(), started.getComponent().getClassName());
        // create() followed by startCommand runs the service's work on the intent the screen
        // built.
        Robolectric.buildService(ClearService.class, started).create().startCommand(0, 1);
    }
}
