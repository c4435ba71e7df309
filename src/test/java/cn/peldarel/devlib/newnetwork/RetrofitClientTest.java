package cn.peldarel.devlib.newnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.peldarel.adp.base.BdBaseApplication;
import cn.peldarel.stubs.server.StandInServer;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/** Calls through RetrofitClient's retrofit, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BdBaseApplication.class)
public class RetrofitClientTest {

    interface Api {
        /**
         * The urlname header's value picks the host; the path is resolved against that host.
         */
        @Headers("urlname: media")
        @GET("__standin/file/{name}")
        Call<ResponseBody> file(@Path("name") String name);
    }

    @BeforeClass
    public static void start() throws Exception {
        // The server is started once for the class, before any test fetches from it.
        StandInServer.ensureStarted();
    }

    private static Api api() {
        return RetrofitClient.INSTANCE.getRetrofit().create(Api.class);
    }

    @Test
    public void mediaHeaderPicksMediaHostAndIsNotSent() throws Exception {
        // Includes non-ASCII and control byte values, so the body has to pass through unchanged.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        StandInServer.putFile("t.png", png);
        Response<ResponseBody> response = api().file("t.png").execute();
        assertArrayEquals(png, response.body().bytes());
        // This is the request the raw response answers, so any header changes the client made are
        // visible on it.
        Request sent = response.raw().request();
        assertNull(sent.header("urlname"));
        // Only the host is compared, so the path may differ from the media URL's.
        assertEquals(okhttp3.HttpUrl.parse(NetworkConfig.INSTANCE.getMediaUrl()).host(), sent.url().host());
        assertEquals(NetworkConfig.INSTANCE.getUserAgent(), sent.header("User-Agent"));
    }
}
