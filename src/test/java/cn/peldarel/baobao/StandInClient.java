package cn.peldarel.baobao;

import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.await;
import static cn.peldarel.baobao.personal.phonenum.PhoneNumBindTest.phoneLogin;

import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.baobao.request.CommonService;
import cn.peldarel.devlib.newnetwork.RetrofitClient;
import cn.peldarel.stubs.server.Sign;
import cn.peldarel.stubs.server.StandInServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/** Another user's device talking to the stand-in server, and logging the app in. */
public final class StandInClient {

    /** Logs the app in as a new phone user with its profile; answers its uId. */
    public static String logInApp(String tel) throws Exception {
        StandInServer.ensureStarted();
        String uId = phoneLogin("+86", tel);
        BBAccountMananger.getInstance().updateUid(uId);
        BBAccountMananger.getInstance().setHasLogin(1);
        BBAccountMananger.getInstance().setLoginType(0); // a phone user: its first poll answers needTelBind 0
        CommonService service = RetrofitClient.INSTANCE.getRetrofit().create(CommonService.class);
        BBAccountMananger.getInstance().setUserProfile(await(service.uProfile(null, 100)).getUser());
        return uId;
    }

    /** A signed form request, as the app signs it. */
    public static JSONObject post(String path, String... kv) throws Exception {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        p.put("sig", Sign.signParams(p));
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet())
            form.append(form.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) { out.write(form.toString().getBytes("UTF-8")); }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) { return new JSONObject(s.useDelimiter("\\A").next()); }
    }

    /** Logs a new phone user in as its other device would; answers its uId. */
    public static String login(String tel) throws Exception {
        return login("86", tel, "");
    }

    /** Logs a phone user in (areaCode "+86" as the app sends it) as the device deviceId would, none when blank; answers its uId. */
    public static String login(String areaCode, String tel, String deviceId) throws Exception {
        String token = post("sys/nlinit").getString("loginToken");
        post("sys/vcode", "areaCode", areaCode, "telNum", tel);
        String code = post("__standin/sms", "areaCode", areaCode, "telNum", tel).getString("verifyCode");
        return post("sys/login", "type", "4", "loginToken", token, "areaCode", areaCode, "telNum", tel, "verifyCode", code, "deviceId", deviceId).getString("uId");
    }
}
