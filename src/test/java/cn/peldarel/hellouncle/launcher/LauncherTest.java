package cn.peldarel.hellouncle.launcher;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.baobao.login.LoginActivity;
import cn.peldarel.hellouncle.R;
import cn.peldarel.stubs.server.StandInServer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The launcher opens login, the main tabs or a linked push; the start picture the server serves shows first. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The next screen of the app that was started; permission requests are passed over. */
    public static Intent nextScreen() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) return next;
        }
        return null;
    }

    /** Runs the services the app started as Android does: those the manifest declares. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo declared = app.getPackageManager().resolveService(next, 0);
            if (declared != null) {
                Robolectric.buildService(Class.forName(declared.serviceInfo.name).asSubclass(Service.class), next).create().startCommand(0, 1);
            }
        }
    }

    /** The launcher's next screen, after the start picture that the server's config names has shown its 2 s. */
    public static Intent launch(Intent intent) {
        Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return nextScreen();
    }

    @Test
    public void routesToLoginTheMainTabsOrALinkedPush() throws Exception {
        StandInServer.ensureStarted();
        BBAccountMananger.getInstance().updateUid(null);
        BBAccountMananger.getInstance().setHasLogin(0);
        assertEquals(LoginActivity.class.getName(), launch(new Intent()).getComponent().getClassName());

        logInApp("13700000301");
        Intent tabs = launch(new Intent());
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
        StategyManager.getInstance().updateConfig(null);
        waitFor(() -> StategyManager.getInstance().getConf().bbChatYUId == null);
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, tabs).setup();
        // the config (sys/syncext) that the started services bring names the official account
        runStartedServices();
        waitFor(() -> "10000".equals(StategyManager.getInstance().getConf().bbChatYUId));

        // a group message push (pushType 3) brings the running main tabs to the chat tab
        Intent link = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("baobao://jump#{\"pushId\":301,\"type\":\"msg\",\"pushType\":3}")));
        assertEquals(301, ((PushData) link.getSerializableExtra("data")).pushId);
        main.newIntent(link);
        assertEquals(2, ((cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost) main.get().findViewById(R.id.tab_host)).getCurrentTabIndex());
        // left on another tab, the main tabs that such a push starts open on the chat tab
        main.get().selectTab(1);
        main.pause().stop().destroy();
        MainTabActivity started = Robolectric.buildActivity(MainTabActivity.class, link).setup().get();
        assertEquals(2, ((cn.peldarel.adk.core.tabHost_new.app.FragmentTabHost) started.findViewById(R.id.tab_host)).getCurrentTabIndex());

        // a link that carries no push opens the main tabs as a plain start does
        Intent broken = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("baobao://jump#no-push")));
        assertEquals(MainTabActivity.class.getName(), broken.getComponent().getClassName());
        assertNull(broken.getSerializableExtra("data"));
    }

    @Test
    public void theServedStartPictureFillsTheScreenForTwoSecondsBeforeRouting() throws Exception {
        logInApp("13700000302");
        Robolectric.buildService(SyncextService.class, new Intent().putExtra("key_force", true)).create().startCommand(0, 1);
        waitFor(() -> StategyManager.getInstance().getConf() != null && StategyManager.getInstance().getConf().startPicUrl != null);
        // as in a new process: no image load in flight (an earlier test's load of this picture ended with its test)
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ImageView picture = launcher.findViewById(R.id.launch_icon);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, picture.getLayoutParams().width);
        // the image loader's request for the served picture delivered it
        waitFor(() -> picture.getTag() instanceof Request && ((Request) picture.getTag()).isComplete());
        assertNull(nextScreen());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainTabActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
