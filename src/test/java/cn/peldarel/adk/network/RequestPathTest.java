package cn.peldarel.adk.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.base.rule.BBCommonHttpRule;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.connection.ConnectionStateManager;
import cn.peldarel.adk.core.imageloader.BBImageDownloader;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.framework.task.MessageTask;
import cn.peldarel.devlib.data.CommonData;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.StandInServer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's request path against the stand-in server: cmd-id messages through BBMessageCenterManager
 * (MessageManager HTTP while the connection state is 0, the native library once api and media are
 * available), Retrofit through RetrofitClient, and images through BBImageDownloader (native download).
 * Needs the manifest meta-data api_version, build_version and TD_APP_ID (string values).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TbadkApplication.class)
public class RequestPathTest {
    /**
     * Response type for the tasks `send` registers: it keeps only the "loginToken" string from the
     * JSON, leaves data unset when the body is not JSON, and leaves it null when the key is
     * absent.
     */
    public static class Answer extends JsonHttpResponsedMessage<String> {
        public Answer(int cmd) { super(cmd); }
        @Override
        public void decodeLogicInBackGround(int cmd, JSONObject json) {
            if (json != null) data = json.optString("loginToken", null);
        }
    }
    interface Api {
        @FormUrlEncoded @POST("sys/nlinit") Call<CommonData> nlinit(@Field("deviceId") String deviceId);
    }

    @BeforeClass
    public static void start() throws Exception { StandInServer.ensureStarted(); }

    private static List<HttpResponsedMessage> send(int cmd, String path) throws Exception {
        // The app's own task for cmd is put back once answered: the sandbox's statics outlive this test.
        MessageTask appTask = MessageManager.getInstance().findTask(cmd);
        HttpMessageTask task = new HttpMessageTask(cmd, "http://api.service.example/" + path);
        task.setResponsedClass(Answer.class);
        MessageManager.getInstance().registerTask(task);
        // The common HTTP rule is added for the cmd, the same processing the app's own commands
        // get.
        MessageManager.getInstance().addMessageRule(new BBCommonHttpRule(cmd));
        List<HttpResponsedMessage> got = new ArrayList<>();
        MessageManager.getInstance().registerListener(new HttpMessageListener(cmd) {
            @Override public void onMessage(HttpResponsedMessage m) { got.add(m); }
        });
        BBBaseHttpMessage<?> m = new BBBaseHttpMessage<>(cmd);
        m.addParam("deviceId", "d1");
        // dispatchMessage returns true when the message is accepted for sending; the answer itself
        // arrives later through the listener.
        assertTrue(BBMessageCenterManager.getInstance().dispatchMessage(m));
        // Polls at most 1000 times, 10 ms apart (about 10 s), running the main looper so listener
        // callbacks are delivered.
        for (int i = 0; i < 1000 && got.isEmpty(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertEquals(1, got.size());
        if (appTask != null) {
            MessageManager.getInstance().registerTask(appTask);
        }
        return got;
    }

    @Test
    public void cmdIdMessageBySignedHttpIsAnswered() throws Exception {
        HttpResponsedMessage m = send(1009001, "sys/nlinit").get(0);
        assertFalse(m.getErrorString(), m.hasError());
        // nlinit answers with a 32-character login token.
        assertEquals(32, ((Answer) m).getData().length());
    }

    @Test
    public void cmdIdMessageByNativeLibraryIsAnswered() throws Exception {
        // With api and media available and the sync status at 1, the message center sends through
        // the native library, so the answer's net type is TYPE_SOCKET.
        ConnectionStateManager.getInstance().setApiAvailable(true);
        ConnectionStateManager.getInstance().setMediaAvailable(true);
        ConnectionStateManager.getInstance().onSyncStatus(1); // the config allows it (an earlier test's config may have closed it)
        try {
                HttpResponsedMessage m = send(1026001, "sys/nlinit").get(0);
            assertEquals(JsonHttpResponsedMessage.TYPE_SOCKET, ((Answer) m).getNetType());
            assertFalse(m.getErrorString(), m.hasError());
            assertEquals(32, ((Answer) m).getData().length());
        } finally {
            // Api availability is turned off again so that later tests go back to the HTTP route.
            ConnectionStateManager.getInstance().setApiAvailable(false);
        }
    }

    @Test
    public void serverErrorReachesListenerAsError() throws Exception {
        // a uId with no session: a user an earlier test logged in would be logged out without error
        String uIdBefore = BBAccountMananger.getInstance().getUid();
        // Uid "0" has no session, so logout is refused with error 431 instead of ending some
        // earlier user's session.
        BBAccountMananger.getInstance().updateUid("0");
        try {
            HttpResponsedMessage m = send(1023010, "sys/logout").get(0);
            assertTrue(m.hasError());
            assertEquals(431, m.getError());
        } finally {
            BBAccountMananger.getInstance().updateUid(uIdBefore);
        }
    }

    @Test
    public void retrofitCallCarriesCommonParamsAndSignature() throws Exception {
        // Runs synchronously on the test thread; errno 200 means the server accepted the request.
        CommonData d = RetrofitClient.INSTANCE.getRetrofit().create(Api.class).nlinit("d1").execute().body();
        assertEquals(200, d.getError().getErrno());
    }

    @Test
    public void imageLoadsThroughNativeDownload() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        StandInServer.putFile("i.png", png);
        InputStream in = new BBImageDownloader(RuntimeEnvironment.getApplication()).getStream("http://media.app.example/__standin/file/i.png", null);
        byte[] b = new byte[100];
        // A single read into a 100-byte buffer; `copyOf(b, n)` keeps only the n bytes actually
        // read.
        int n = in.read(b);
        assertArrayEquals(png, java.util.Arrays.copyOf(b, n));
    }
}
