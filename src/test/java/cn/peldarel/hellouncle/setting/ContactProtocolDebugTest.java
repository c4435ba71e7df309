package cn.peldarel.hellouncle.setting;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static cn.peldarel.hellouncle.launcher.LauncherTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.StrictMode;
import android.widget.TextView;

import cn.peldarel.adk.base.mananger.DebugModeManager;
import cn.peldarel.adk.base.mananger.StategyManager;
import cn.peldarel.adk.core.connection.PollingManager;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adk.stategy.SyncextService;
import cn.peldarel.adp.widget.BdSwitchView.BdSwitchView;
import cn.peldarel.baobao.router.MainRouter;
import cn.peldarel.hellouncle.R;
import cn.peldarel.hellouncle.debug.SwitchDebugService;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

/**
 * Contact us chats with the official account; its icon opens the debug screen only once the
 * server raised the app's log level, and then a shake does too. The protocol screen reads the
 * agreement asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactProtocolDebugTest {

    @Test
    public void contactUsProtocolAndTheDebugToolsTheServerAllows() throws Exception {
        String uId = logInApp("13700000361");
        Context app = RuntimeEnvironment.getApplication();
        // key_force makes the sync fetch the config even if one is cached; the wait below polls
        // until bbChatYUId has arrived.
        Robolectric.buildService(SyncextService.class, new Intent().putExtra("key_force", true)).create().startCommand(0, 1);
        waitFor(() -> StategyManager.getInstance().getConf().bbChatYUId != null);

        MainRouter.INSTANCE.openContactUs(app);
        SettingContactUsActivity contact = Robolectric.buildActivity(SettingContactUsActivity.class, nextScreen()).setup().get();
        contact.binding.chatButton.performClick();
        // The chat button starts a chat screen whose user_data extra must be the official account
        // from the config.
        UserProfileData official = (UserProfileData) nextScreen().getSerializableExtra("user_data");
        assertEquals(StategyManager.getInstance().getConf().bbChatYUId, official.userBase.uId);
        for (int i = 0; i < 3; i++) contact.binding.appIcon.performClick();
        // nextScreen returns null here because no activity was started by the three taps.
        assertNull(nextScreen()); // log level 0: the taps open nothing

        try {
            // Only the server changes here; the app learns the new level from its next polling
            // answer.
            StandInServer.setLogLevel(uId, 2);
            // Restart and then start triggers a fresh poll at once instead of waiting for the next
            // scheduled one.
            PollingManager.getInstance().restartPolling(); // as PollingStatic does after each answer
            PollingManager.getInstance().startPolling();
            waitFor(() -> DebugModeManager.getInstance().isVerboseLogging());
            for (int i = 0; i < 3; i++) contact.binding.appIcon.performClick();
            DebugSettingActivity debug = Robolectric.buildActivity(DebugSettingActivity.class, nextScreen()).setup().get();
            // Opening the debug screen starts SwitchDebugService, the shake listener, and its
            // intent is reused to build the service below.
            Intent started = Shadows.shadowOf(debug).getNextStartedService();
            assertEquals(SwitchDebugService.class.getName(), started.getComponent().getClassName());
            debug.findViewById(R.id.socket_switcher).performClick();
            // The socket switch turns debug connect mode off; the finally block turns it back on.
            assertFalse(DebugModeManager.getInstance().isDebugConnectMode());

            SwitchDebugService shake = Robolectric.buildService(SwitchDebugService.class, started).create().get();
            ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
            top.topActivity = new ComponentName(app, SettingContactUsActivity.class);
            // The shake service reads the running tasks, so a task is faked with the contact
            // screen on top, as though the app were in the foreground.
            Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shake.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
            // Two accelerometer samples whose x component jumps from 0 to 20 form the shake that
            // starts the debug screen.
            shake.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, new float[]{20f, 0f, 9.8f}).build());
            assertEquals(DebugSettingActivity.class.getName(), nextScreen().getComponent().getClassName());
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            // StrictMode is reset to lax policies so whatever the debug steps set does not carry
            // into the rest of the run.
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            DebugModeManager.getInstance().setDebugConnectMode(true);
            StandInServer.setLogLevel(uId, 0);
            PollingManager.getInstance().restartPolling(); // as PollingStatic does after each answer
            PollingManager.getInstance().startPolling();
            // Waits until a poll at level 0 has turned verbose logging back off before the
            // protocol step.
            waitFor(() -> !DebugModeManager.getInstance().isVerboseLogging());
        }

        // Agreement type 1 is expected to show the text that begins with "主播协议".
        MainRouter.INSTANCE.openProtocol(app, 1);
        SettingProtocolActivity protocol = Robolectric.buildActivity(SettingProtocolActivity.class, nextScreen()).setup().get();
        assertTrue(((TextView) protocol.findViewById(R.id.text)).getText().toString().startsWith("主播协议"));
    }
}
