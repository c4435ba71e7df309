package cn.peldarel.hellouncle.push;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.hellouncle.launcher.LauncherTest;
import cn.peldarel.hellouncle.launcher.MainTabActivity;
import cn.peldarel.stubs.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

/**
 * A push over the long connection (a frame answering no request) is acknowledged; in the
 * background it becomes the notification that opens the launcher with it, in the foreground it
 * shows none. A frame answering no request that is no push is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketPushTest {

    @Test
    public void aSocketPushBecomesItsNotificationInTheBackground() throws Exception {
        String uId = logInApp("13700000364");
        Context app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup();

        frame(1003, "{\"pushData\":{\"pushId\":364,\"type\":\"chat\",\"body\":\"你好\"}}");
        waitFor(() -> StandInServer.pushAcks(uId).size() == 1);
        assertEquals(0, nm.size()); // in the foreground: no notification

        main.pause().stop(); // home key
        frame(1007001, "{\"pushData\":{\"pushId\":365,\"type\":\"profile\",\"body\":\"有人看了你\"}}"); // no push
        frame(1003, "{\"pushData\":{\"pushId\":366,\"type\":\"friend_apply\",\"body\":\"有人想加你为好友\"}}");
        waitFor(() -> nm.size() == 1);
        Notification shown = nm.getNotification(2);
        assertEquals("有人想加你为好友", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tabs = LauncherTest.launch(Shadows.shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(MainTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals(2, ((PushData) tabs.getSerializableExtra("data")).pushType);
        assertEquals(2, StandInServer.pushAcks(uId).size());
        assertEquals("366", StandInServer.pushAcks(uId).get(1).split(":")[0]);
    }

    /** A frame the native long connection hands up with no request behind it. */
    private static void frame(int cmd, String json) {
        NDKAdapterInterface.BBJNI_receiveResponsedData(json.getBytes(StandardCharsets.UTF_8), cmd, -1L, null);
    }
}
