package cn.peldarel.baobao.chat.service;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.StandInClient.login;
import static cn.peldarel.baobao.StandInClient.post;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.baobao.login.LoginActivity;
import cn.peldarel.devlib.app.DeviceIDMananger;
import cn.peldarel.hellouncle.launcher.LauncherActivity;
import cn.peldarel.hellouncle.launcher.LauncherTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** A poll keeps a valid session; once the server has ended it, the poll logs the app out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PollingLogoutTest {

    @Test
    public void aPollOfAnEndedSessionLogsOut() throws Exception {
        String uId = logInApp("13700000331");
        post("im/send2", "uId", login("13700000332"), "yUId", uId, "mType", "1", "content", "在吗");
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.setLastMid(0);
        pollNow();
        waitFor(() -> account.getLastMid() > 0); // the poll brought the message
        assertNull(LauncherTest.nextScreen());

        post("sys/logout", "uId", uId); // the session ends on the server
        pollNow();
        loggedOutToLogin();
    }

    /** A login of the same account on another device ends this device's session: its next poll opens login with the notice. */
    @Test
    public void anotherDevicesLoginLogsOutAtTheNextPoll() throws Exception {
        String uId = logInApp("13700000333");
        login("+86", "13700000333", DeviceIDMananger.getInstance().getDeviceId()); // again on this device: the session holds
        post("im/send2", "uId", login("13700000334"), "yUId", uId, "mType", "1", "content", "在吗");
        BBAccountMananger account = BBAccountMananger.getInstance();
        account.setLastMid(0);
        pollNow();
        waitFor(() -> account.getLastMid() > 0);
        assertNull(LauncherTest.nextScreen());

        assertEquals(uId, login("+86", "13700000333", "another-device"));
        pollNow();
        loggedOutToLogin(); // login flagged as logged out, which shows the notice (force_logout_remind)
    }

    /** The poll's launch screen, which logs the app out and opens login flagged as logged out; answers login's intent. */
    private static Intent loggedOutToLogin() throws Exception {
        AtomicReference<Intent> launch = new AtomicReference<>();
        waitFor(() -> launch.updateAndGet(i -> i != null ? i : LauncherTest.nextScreen()) != null);
        assertEquals(LauncherActivity.class.getName(), launch.get().getComponent().getClassName());
        assertEquals(1, launch.get().getIntExtra("status_logout", 0));

        Intent login = LauncherTest.launch(launch.get());
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("data", false));
        assertNull(BBAccountMananger.getInstance().getUid());
        assertEquals(0, BBAccountMananger.getInstance().getHasLogin());
        return login;
    }

    /** A poll now, after any poll still waiting for its answer. */
    private static void pollNow() {
        PollingManager.getInstance().restartPolling();
        PollingManager.getInstance().startPolling();
    }
}
