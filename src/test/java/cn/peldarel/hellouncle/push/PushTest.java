package cn.peldarel.hellouncle.push;

import static cn.peldarel.baobao.StandInClient.logInApp;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.core.socket.data.PushData;
import cn.peldarel.hellouncle.launcher.LauncherActivity;
import cn.peldarel.hellouncle.launcher.LauncherTest;
import cn.peldarel.hellouncle.launcher.MainTabActivity;
import cn.peldarel.stubs.server.StandInServer;

import com.igexin.sdk.message.GTTransmitMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * In the background a Getui or Xiaomi pass-through push becomes a notification that opens the
 * launcher with it (acknowledged once, a repeat is dropped); a tapped Xiaomi notification opens
 * the launcher at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushesBecomeNotificationsOrTheLauncher() throws Exception {
        String uId = logInApp("13700000341");
        Context app = RuntimeEnvironment.getApplication();
        // Setup followed by pause and stop leaves no resumed activity, which is the background
        // state in which pass-through pushes turn into notifications.
        Robolectric.buildActivity(MainTabActivity.class, LauncherTest.launch(new Intent())).setup().pause().stop(); // home key
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        GTTransmitMessage getui = new GTTransmitMessage();
        getui.setPayload("{\"pushId\":341,\"type\":\"msg\",\"body\":\"群里有新消息\"}".getBytes("UTF-8"));
        GetuiIntentService service = Robolectric.buildService(GetuiIntentService.class).create().get();
        service.onReceiveMessageData(app, getui);
        // The same pushId 341 is delivered twice; the ack wait below expects exactly one
        // acknowledgement for both deliveries.
        service.onReceiveMessageData(app, getui); // the same push again
        // The test looks the notification up by id 3, and the launcher's PushData for this "msg"
        // push is expected to carry pushType 3.
        Notification shown = Shadows.shadowOf(nm).getNotification(3);
        assertEquals("群里有新消息", shown.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
        // Passing the saved tap intent through LauncherTest.launch gives the intent the launcher
        // hands to the main tabs, with the push in its "data" extra.
        Intent tabs = LauncherTest.launch(tap);
        assertEquals(3, ((PushData) tabs.getSerializableExtra("data")).pushType);
        // The ack is sent asynchronously, so waitFor polls until the server holds exactly one.
        waitFor(() -> StandInServer.pushAcks(uId).size() == 1);

        // Rebuilds the tabs from the launcher's intent and backgrounds them again so the Xiaomi
        // pass-through also becomes a notification.
        Robolectric.buildActivity(MainTabActivity.class, tabs).setup().pause().stop();
        MiPushMessage xiaomi = new MiPushMessage();
        xiaomi.setContent("{\"pushId\":342,\"type\":\"profile\",\"body\":\"有人看了你\",\"info\":\"{}\"}");
        BBPushMessageReceiver receiver = new BBPushMessageReceiver();
        receiver.onReceivePassThroughMessage(app, xiaomi);
        assertEquals("有人看了你", Shadows.shadowOf(nm).getNotification(5).extras.getString(Notification.EXTRA_TEXT));

        xiaomi.setContent("{\"pushId\":343,\"type\":\"chat\",\"body\":\"你好\"}");
        // A clicked Xiaomi notification message starts the launcher directly; nextScreen reads
        // that started intent.
        receiver.onNotificationMessageClicked(app, xiaomi);
        Intent launcher = LauncherTest.nextScreen();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(343, ((PushData) launcher.getSerializableExtra("data")).pushId);
        // Three acks in all: 341 once despite its repeat, plus 342 and 343, so both Xiaomi paths
        // acknowledge too.
        waitFor(() -> StandInServer.pushAcks(uId).size() == 3);
    }
}
