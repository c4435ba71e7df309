/*
 * Tests the server end to end over real HTTP. cdp signs the params with Sign.signParams unless a
 * sig is already present, sends them as a Base64-encoded JSON body, and parses the JSON reply with
 * Sign.parseObject. errno then reads the numeric code from the reply's nested "error" object. The
 * server is started once, before any test runs. The login test relies on call order: get a login
 * token, request a verify code, read the sent code back through the __standin/sms path, then log
 * in.
 */
package cn.peldarel.stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stand-in server, reached by the app's host names (hosts file) as the native library sends.
 * Run in Robolectric's class loader, as the other tests are, so that they all share one server.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @BeforeClass
    public static void start() throws Exception {
        StandInServer.ensureStarted();
    }

    /** Sends params as a cmd-id request (Base64 JSON body), signed unless sig is given. */
    private static Map<String, String> cdp(String url, Map<String, String> params) throws Exception {
        // Signing happens before "sig" is added, so the signature covers only the other params. A
        // caller that supplies its own "sig" skips signing altogether.
        if (!params.containsKey("sig")) {
            params.put("sig", Sign.signParams(params));
        }
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> e : params.entrySet()) {
            // json.length() > 1 holds once the first pair is written, so commas fall only between
            // pairs. A LinkedHashMap keeps the given order, giving for example
            // {"deviceId":"d1","sig":"…"}.
            json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                    .append(e.getValue()).append('"');
        }
        byte[] body = Base64.getEncoder().encode(json.append('}').toString().getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-cdp-base64-json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                answer.write(buf, 0, n);
            }
        }
        return Sign.parseObject(answer.toString("UTF-8"));
    }

    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        // kv is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static int errno(Map<String, String> answer) {
        // "error" holds a JSON object of its own, so it is parsed a second time to get "errno".
        return Integer.parseInt(Sign.parseObject(answer.get("error")).get("errno"));
    }

    @Test
    public void refusesBadSignatureAndAnswersGoodOne() throws Exception {
        Map<String, String> bad = cdp("http://api.service.example/sys/nlinit", params("deviceId", "d1", "sig", "0123"));
        assertEquals(StandInServer.ERR_SIGN, errno(bad));

        Map<String, String> good = cdp("http://api.service.example/sys/nlinit", params("deviceId", "d1"));
        assertEquals(StandInServer.OK, errno(good));
        assertEquals(32, good.get("loginToken").length());
    }

    @Test
    public void loginRefusesWrongVerifyCode() throws Exception {
        // An empty params() map sends nothing but the signature.
        String token = cdp("http://api.service.example/sys/nlinit", params()).get("loginToken");
        cdp("http://media.app.example/u/telgenverifycode", params("areaCode", "86", "telNum", "13800000001"));
        String sent = cdp("http://api.service.example/__standin/sms", params("areaCode", "86", "telNum", "13800000001"))
                .get("verifyCode");
        // This always differs from sent: "000000" becomes "000001", and any other code is answered
        // with "000000".
        String wrong = sent.equals("000000") ? "000001" : "000000";

        Map<String, String> refused = cdp("http://api.service.example/sys/login", params("type", "4",
                "loginToken", token, "areaCode", "86", "telNum", "13800000001", "verifyCode", wrong));
        assertEquals(StandInServer.ERR_VERIFY_CODE, errno(refused));

        Map<String, String> login = cdp("http://api.service.example/sys/login", params("type", "4",
                "loginToken", token, "areaCode", "86", "telNum", "13800000001", "verifyCode", sent));
        assertEquals(StandInServer.OK, errno(login));
        assertTrue(login.get("uId").matches("[0-9]+"));
    }
}
