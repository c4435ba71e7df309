package cn.peldarel.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's backend server (the real one can't be had): a JDK HttpServer on
 * 127.0.0.1 port 80 (or -Dstandin.port), data in memory. Every host name the app uses maps to
 * 127.0.0.1 through stubs/server/hosts (-Djdk.net.hosts.file), so requests are routed by path
 * alone. Params come from the query, a form body, or a cmd-id body (Base64 JSON, content type
 * application/x-cdp-base64-json, as the native library sends it); each API checks the signature
 * ("sig", see {@link Sign}) first. Answers are HTTP 200 with JSON: the fields of the answer next
 * to "error": {"errno", "errmsg", "usermsg"}, errno 200 meaning success.
 *
 * Start: {@link #ensureStarted()} from tests, or
 * {@code java -cp target/classes cn.peldarel.stubs.server.StandInServer}.
 */
public final class StandInServer {
    public static final int PORT = Integer.getInteger("standin.port", 80);
    public static final int HTTPS_PORT = Integer.getInteger("standin.httpsPort", 443);

    public static final int OK = 200;
    public static final int ERR_PARAM = 400;
    public static final int ERR_SIGN = 401;
    public static final int ERR_NOT_FOUND = 404;
    public static final int ERR_VERIFY_CODE = 412;
    public static final int ERR_LOGIN_TOKEN = 413;
    /** The app treats 431 as "this uId is logged out". */
    public static final int ERR_NOT_LOGGED_IN = 431;

    private static final String PING = "cdp stand-in server";
    private static StandInServer instance;

    private interface Api {
        Map<String, Object> answer(Map<String, String> params, HttpExchange exchange);
    }

    /** An endpoint that answers only a signed-in caller, handed the session's user. */
    private interface UserApi {
        Map<String, Object> answer(User user, Map<String, String> params, HttpExchange exchange);
    }

    /** The endpoint for the session's user; without one, the caller is not logged in. */
    private Api signedIn(UserApi api) {
        return (params, exchange) -> {
            User user = sessionUser(params);
            if (user == null) {
                return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
            }
            return api.answer(user, params, exchange);
        };
    }

    private static final class User {
        final String uId;
        final long bbid;
        final int type;
        String nickName;

        User(String uId, long bbid, int type) {
            this.uId = uId;
            this.bbid = bbid;
            this.type = type;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicLong nextUid = new AtomicLong(10001);
    private final Set<String> loginTokens = ConcurrentHashMap.newKeySet();
    /** Verification codes sent, by area code + phone number: the stand-in's SMS outbox. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Accounts by login key (phone number, or third-party id). */
    private final Map<String, User> accounts = new ConcurrentHashMap<>();
    /** uIds logged in. */
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** The device of a uId's session when its login named one (deviceId); a login from another device ends the older session. */
    private final Map<String, String> sessionDevices = new ConcurrentHashMap<>();
    /** Devices seen by sys/syncext: deviceId to its last params. */
    private final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private final Map<String, Api> apis = new HashMap<>();
    /** One-to-one chats: cId to its two uIds and cType; the pair "lowUId:highUId" to its cId. */
    private final Map<Long, String[]> chats = new ConcurrentHashMap<>();
    private final Map<String, Long> chatOfPair = new ConcurrentHashMap<>();
    private final AtomicLong nextCid = new AtomicLong(1);
    private final AtomicLong nextMid = new AtomicLong(1);
    /** Chat messages by receiver uId, in mId order: what that user's polling (im/getmsg) reads. */
    private final Map<String, List<Map<String, Object>>> inboxes = new ConcurrentHashMap<>();
    /** Files (images, voice) served as they are under /__standin/file/NAME, no sig. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        apis.put("sys/nlinit", this::nlinit);
        apis.put("sys/vcode", this::sendVerifyCode);
        apis.put("u/telgenverifycode", this::sendVerifyCode);
        apis.put("sys/login", this::login);
        apis.put("sys/logout", this::logout);
        apis.put("sys/syncext", this::syncextWithCampaigns);
        putFile("start.png", solidCircle(512, 0xFFFF8FA8));
        apis.put("sys/sync", this::sync);
        apis.put("pay/new", this::payNew);
        apis.put("pay/result", this::payResult);
        apis.put("expr/list", this::exprList);
        apis.put("expr/detail", this::exprDetail);
        putExpressionPacks();
        apis.put("u/telbindcheck", signedIn(this::telBindCheck));
        apis.put("u/telbind", signedIn(this::telBind));
        apis.put("u/teldisbind", signedIn(this::telDisbind));
        apis.put("im/send2", this::sendChatMessage);
        apis.put("im/getmsg", this::getMessages);
        putFonts();
        apis.put("u/update", this::updateUser);
        apis.put("u/profile", this::userProfile);
        // groups and families
        apis.put("g/nearby", signedIn(this::groupList));
        apis.put("g/create", signedIn(this::groupCreate));
        apis.put("g/userlist", signedIn(this::groupUserList));
        apis.put("g/apply", this::applyToGroup);
        apis.put("fm/list", signedIn(this::familyList));
        apis.put("fm/create", signedIn(this::familyCreate));
        apis.put("fm/smsg", signedIn(this::familySend));
        apis.put("fm/msg", signedIn(this::familyMessages));
        apis.put("fm/userlist", signedIn(this::familyUserList));
        apis.put("fm/deluser", signedIn(this::familyRemoveUsers));
        apis.put("im/addblack", this::addBlack);
        apis.put("im/blacklist", this::blackList);
        apis.put("im/delblack", this::delBlack);
        apis.put("fr/add", (p, x) -> answerApply(p, x, 1));
        apis.put("fr/refuse", (p, x) -> answerApply(p, x, 3));
        apis.put("fr/del", this::friendDelete);
        apis.put("s/uppic", (p, x) -> upload(p, x, "picFile", "pic", "picKey"));
        apis.put("s/upvoice", (p, x) -> upload(p, x, "voiceFile", "voice", "voiceKey"));
        apis.put("s/upvideo", this::uploadVideoBlock);
        apis.put("fl/add", signedIn(this::follow));
        apis.put("fl/del", signedIn(this::unfollow));
        apis.put("fl/followlist", this::followList);
        apis.put("fl/fanslist", this::fansList);
        apis.put("hu/myfriendlist", signedIn(this::myFriendList));
        apis.put("hu/viewerrecord", signedIn(this::viewerRecord));
        apis.put("hu/myviewerlist", signedIn(this::myViewerList));
        apis.put("se/school", this::searchSchool);
        apis.put("u/certinfo", signedIn(this::certInfo));
        apis.put("u/certvcode", this::sendVerifyCode);
        apis.put("u/cert", signedIn(this::certify));
        apis.put("u/syncuser", signedIn(this::syncUser));
        apis.put("mall/coinlist", this::coinList);
        apis.put("u/earning", signedIn(this::earning));
        apis.put("mall/exchange", signedIn(this::exchange));
        apis.put("u/withdraw", signedIn(this::withdraw));
        apis.put("u/withdrawlist", signedIn(this::withdrawList));
        apis.put("mall/gold", signedIn(this::gold));
        apis.put("mall/sign", signedIn(this::sign));
        apis.put("hu/paperlist", signedIn(this::paperList));
        apis.put("hu/paper", signedIn(this::paper));
        apis.put("hu/paperreport", signedIn(this::paperReport));
        apis.put("hu/paperexamres", signedIn(this::paperExamResult));
        // ---- baobao: gifts, dress-up, tags, red envelopes ----
        putGifts();
        apis.put("gift/list", this::giftList);
        apis.put("gift/nllist", this::giftList);
        apis.put("im/sgift", this::sendGift);
        putBubbles();
        apis.put("u/dressup", this::dressup);
        apis.put("stag/sug", this::stagSuggest);
        apis.put("g/sred", (p, e) -> sendRed(p, e, "gId", GROUP_RED_MAX_COIN));
        apis.put("fm/sred", (p, e) -> sendRed(p, e, "fId", FAMILY_RED_MAX_COIN));
        apis.put("__standin/coins", signedIn(this::giveCoins));
        apis.put("g/ired", signedIn(this::redInfo));
        apis.put("fm/ired", signedIn(this::redInfo));
        apis.put("g/gred", signedIn(this::grabRed));
        apis.put("fm/gred", signedIn(this::grabRed));
        apis.put("wfred/pick", signedIn(this::pickRed));
        apis.put("sys/feedback", signedIn(this::feedback));
        putMusicLists();
        apis.put("sys/music", this::musicLists);
        apis.put("hu/nearby", signedIn(this::nearby));
        apis.put("hu/swhisper", signedIn(this::postWhisper));
        apis.put("hu/whisperreclist", signedIn(this::whisperRecList));
        apis.put("stag/hotlist", this::stagHotList);
        apis.put("stag/whisper", signedIn(this::stagWhispers));
        putTopics();
        apis.put("t/all", signedIn(this::allTopics));
        apis.put("p/list", signedIn(this::whisperDetail));
        apis.put("s/baobao", signedIn(this::hugWhisper));
        // ---- wallet: partner rewards and invites, donations and admins, users who interacted ----
        apis.put("pt/earning", signedIn(this::partnerEarning));
        apis.put("pt/userlist", signedIn(this::partnerList));
        apis.put("pt/invite", signedIn(this::partnerInvite));
        apis.put("fl/donatelist", this::donateList);
        apis.put("z/addadmin", signedIn(this::addAdmin));
        apis.put("z/deladmin", signedIn(this::delAdmin));
        apis.put("u/interactuserlist", signedIn(this::interactUserList));
        putFile("wx_lucky_item.png", solidCircle(256, 0xFFE04040));
        apis.put("s/reply", signedIn(this::replyWhisper));
        apis.put("s/delete", signedIn(this::deleteWhisper));
        apis.put("s/delreply", signedIn(this::deleteReply));
        // another user's profile: reports and the user's whispers
        apis.put("s/report", signedIn(this::reportContent));
        // the photo wall rides on u/update (photoKey, photoIndex) and shows in u/profile
        apis.put("u/update", this::updateUserPhotos);
        apis.put("u/profile", (p, x) -> withPhotos(userProfile(p, x)));
        apis.put("u/whisperlist", signedIn(this::userWhisperList));
        // group chat: sending, and the groups' messages in polling (im/getmsg again, wrapped; with
        // each user's log level, see settings)
        apis.put("g/send", signedIn(this::groupSend));
        apis.put("im/getmsg", this::pollWithLogLevel);
        apis.put("fm/info", signedIn(this::familyInfo));
        apis.put("fm/red", signedIn(this::familyRedList));
        apis.put("fm/apply", signedIn(this::familyEnter));
        apis.put("g/info", signedIn(this::groupInfo));
        apis.put("g/deluser", signedIn(this::groupRemoveUsers));
        // ---- launcher: search, push acks, the follow feed of the main tabs ----
        apis.put("se/search", signedIn(this::search));
        apis.put("sys/pushack", signedIn(this::pushAck));
        apis.put("hu/whisperfollowlist", signedIn(this::whisperFollowList));
        Api pollWithoutFollowFeed = apis.get("im/getmsg");
        apis.put("im/getmsg", (p, x) -> withFollowWhispers(pollWithoutFollowFeed.answer(p, x), p));
        // ---- settings: the rate-us log and positions (sys/syncext and im/getmsg, above, carry the rest) ----
        apis.put("sys/evaluate", signedIn(this::evaluate));
        apis.put("u/position", signedIn(this::syncPosition));
        // ---- friends: friend requests received, recommended users and the chats made with them ----
        apis.put("hu/frremindlist", signedIn(this::friendRemindList));
        apis.put("im/superremind", signedIn(this::superRemind));
        apis.put("im/rmdcreatechats", signedIn(this::remindCreateChats));
        apis.put("g/recommendname", signedIn(this::groupRecommendName));
        apis.put("g/share", signedIn(this::groupShare));
        apis.put("g/adduser", signedIn(this::groupAddUser));
        // ---- question games: the question bank, questions and answers sent in one-to-one chats ----
        apis.put("sys/questionlist", this::questionList);
        Api plainSend = apis.get("im/send2");
        apis.put("im/send2", (p, x) -> sendQuestionOrAnswer(plainSend, p, x));
        // the chat gates polling carries: a phone to bind, a portrait to add before new chats
        Api plainPoll = apis.get("im/getmsg");
        apis.put("im/getmsg", (p, x) -> withChatGates(plainPoll.answer(p, x), p));
        // ---- red envelopes: the lucky box (1022010) ----
        apis.put("mall/lucky", signedIn(this::lucky));
        apis.put("__standin/lucky", signedIn(this::giveLucky));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        startHttps();
    }

    /**
     * Serves the same endpoints over TLS on 443 for the app's https host names, with the key that
     * the build makes into the trust store this JVM is told to use (javax.net.ssl.trustStore), as a
     * device trusts the real host. No trust store: no TLS.
     */
    private void startHttps() throws IOException {
        String store = System.getProperty("javax.net.ssl.trustStore");
        if (store == null || !new java.io.File(store).exists()) {
            return;
        }
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try {
            java.security.KeyStore keys = java.security.KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "JKS"));
            try (InputStream in = new java.io.FileInputStream(store)) {
                keys.load(in, pass);
            }
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(
                    javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, pass);
            javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(
                    new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
            https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
            https.createContext("/", this::handle);
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server-tls");
                t.setDaemon(true);
                return t;
            }));
            https.start();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Starts the server once. If the port is taken by a stand-in server already (another class
     * loader or process), that one is used.
     */
    public static synchronized void ensureStarted() throws IOException {
        if (instance != null) {
            return;
        }
        try {
            instance = new StandInServer(PORT);
        } catch (BindException e) {
            if (!answersPing()) {
                throw e;
            }
        }
    }

    /** Stores bytes the server answers at /__standin/file/NAME, as a media host would. */
    public static void putFile(String name, byte[] bytes) {
        files.put(name, bytes.clone());
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("stand-in server on 127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    private static boolean answersPing() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/__standin/ping").openConnection();
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8).contains(PING);
            }
        } catch (IOException e) {
            return false;
        }
    }

    // ---- request handling ----

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/", "");
            if (path.startsWith("__standin/file/")) {
                serveFile(exchange, files.get(path.substring("__standin/file/".length())));
                return;
            }
            if (PROFILE_PAGES.containsKey(path)) {
                exchange.getRequestBody().close();
                byte[] html = profilePage(path).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, html.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(html);
                }
                return;
            }
            Map<String, String> params = params(exchange);
            Api api = apis.get(path);
            if (path.equals("__standin/ping")) {
                answer = ok();
                answer.put("server", PING);
            } else if (path.equals("__standin/sms")) {
                // What an SMS would have carried: the last code sent to the number (no sig).
                answer = ok();
                answer.put("verifyCode", smsCodes.get(phoneKey(params)));
            } else if (params == null) {
                answer = error(ERR_PARAM, "bad request body", "请求错误");
            } else if (api == null) {
                answer = error(ERR_NOT_FOUND, "no api " + path, "接口不存在");
            } else if (!Sign.verify(params) && !UNSIGNED_UPLOADS.contains(path)) {
                answer = error(ERR_SIGN, "sign error", "签名错误");
            } else {
                answer = api.answer(params, exchange);
            }
        } catch (RuntimeException e) {
            answer = error(500, String.valueOf(e), "服务器错误");
        }
        byte[] body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Stored bytes as they are (200), or 404 with no body. */
    private static void serveFile(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getRequestBody().close();
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query, then body (form or cmd-id); later values replace earlier ones. Null for a bad cmd-id body. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = readAll(in);
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data")) {
            return multipart(exchange, type, raw, params);
        }
        if (type != null && type.startsWith("application/x-cdp-base64-json")) {
            Map<String, String> cdp = Sign.decodeCdp(body);
            if (cdp == null) {
                return null;
            }
            params.putAll(cdp);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(body, params);
        }
        if (!params.containsKey("sig") && exchange.getRequestHeaders().containsKey("sig")) {
            // a ZXHttpRequest (wfred/pick) sends its parameters, signed, as headers, whose names
            // the JDK keeps without their case: those the stand-in reads are taken by name
            for (String name : HEADER_PARAMS) {
                if (exchange.getRequestHeaders().containsKey(name)) {
                    params.put(name, exchange.getRequestHeaders().getFirst(name));
                }
            }
        }
        return params;
    }

    /** The parameters of requests that come as headers (wfred/pick). */
    private static final String[] HEADER_PARAMS = {"uId", "redId", "from", "sig"};

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, Object> ok() {
        return error(OK, "", "");
    }

    private static Map<String, Object> error(int errno, String errmsg, String usermsg) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("errno", errno);
        error.put("errmsg", errmsg);
        error.put("usermsg", usermsg);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        return answer;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String phoneKey(Map<String, String> params) {
        return params.get("areaCode") + " " + params.get("telNum");
    }

    // ---- APIs ----

    /** A login token for the next sys/login. */
    private Map<String, Object> nlinit(Map<String, String> params, HttpExchange exchange) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        loginTokens.add(token.toString());
        Map<String, Object> answer = ok();
        answer.put("bolDisplayWeibo", 0);
        answer.put("loginToken", token.toString());
        return answer;
    }

    /** Sends (keeps) a 6-digit code for areaCode + telNum. */
    private Map<String, Object> sendVerifyCode(Map<String, String> params, HttpExchange exchange) {
        String telNum = params.get("telNum");
        if (empty(params.get("areaCode")) || telNum == null || !telNum.matches("[0-9]{5,15}")) {
            return error(ERR_PARAM, "bad phone number", "手机号码错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phoneKey(params), code);
        System.out.println("[stand-in] verify code " + code + " for " + phoneKey(params));
        return ok();
    }

    /**
     * Type 4 logs in by phone with the code sent to it; types 1-3 (Weibo, WeChat, QQ) by the
     * third-party id they carry. An unknown login key makes a new account.
     */
    private Map<String, Object> login(Map<String, String> params, HttpExchange exchange) {
        if (!loginTokens.contains(String.valueOf(params.get("loginToken")))) {
            return error(ERR_LOGIN_TOKEN, "bad login token", "登录已过期，请重试");
        }
        int type;
        try {
            type = Integer.parseInt(params.get("type"));
        } catch (NumberFormatException e) {
            return error(ERR_PARAM, "bad type", "登录方式错误");
        }
        String key;
        if (type == 4) {
            String sent = smsCodes.get(phoneKey(params));
            if (sent == null || !sent.equals(params.get("verifyCode"))) {
                return error(ERR_VERIFY_CODE, "verify code error", "验证码错误");
            }
            smsCodes.remove(phoneKey(params));
            key = "tel:" + phoneKey(params);
        } else {
            String id = !empty(params.get("openId")) ? params.get("openId")
                    : !empty(params.get("accessToken")) ? params.get("accessToken") : params.get("code");
            if (type < 1 || type > 3 || empty(id)) {
                return error(ERR_PARAM, "no account id", "登录失败");
            }
            key = type + ":" + id;
        }
        boolean[] created = {false};
        User user = accounts.computeIfAbsent(key, k -> {
            created[0] = true;
            long n = nextUid.getAndIncrement();
            return new User(Long.toString(n), 8000000L + n, type);
        });
        sessions.add(user.uId);
        if (empty(params.get("deviceId"))) {
            sessionDevices.remove(user.uId);
        } else {
            sessionDevices.put(user.uId, params.get("deviceId"));
        }
        Map<String, Object> answer = ok();
        answer.put("uId", user.uId);
        answer.put("needReg", user.nickName == null ? 1 : 0);
        answer.put("isReg", created[0] ? 1 : 0);
        answer.put("defaultTab", "");
        answer.put("bbid", user.bbid);
        answer.put("type", user.type);
        return answer;
    }

    private Map<String, Object> logout(Map<String, String> params, HttpExchange exchange) {
        if (!sessions.remove(String.valueOf(params.get("uId")))) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        return ok();
    }

    /** Client config for a device (1009001): switches, and the client's own address. */
    private Map<String, Object> syncext(Map<String, String> params, HttpExchange exchange) {
        if (empty(params.get("deviceId"))) {
            return error(ERR_PARAM, "no deviceId", "请求错误");
        }
        devices.put(params.get("deviceId"), params);
        Map<String, Object> conf = new LinkedHashMap<>();
        conf.put("clientIP", exchange.getRemoteAddress().getAddress().getHostAddress());
        conf.put("longConnectStrategy", 1);
        conf.put("bolHttps", 0);
        conf.put("bolMediaHttps", 0);
        conf.put("bolDNSCache", 0);
        conf.put("questionVersion", 1);
        conf.put("chatRedMaxCoin", CHAT_RED_MAX_COIN);
        conf.put("groupRedMaxCoin", GROUP_RED_MAX_COIN);
        conf.put("familyRedMaxCoin", FAMILY_RED_MAX_COIN);
        // the family chat polls its messages every second (ms), the app's own default
        conf.put("familyMsgPTime", 1000);
        conf.put("partnerEarningRate", PARTNER_EARNING_RATE);
        conf.put("wxLuckyItemPicUrl", fileUrl(exchange, "wx_lucky_item.png"));
        // The chat's tools: short video, photo camera and gifts; the launcher's start picture.
        conf.put("bolChatVideo", 1);
        conf.put("bolChatFaceCamera", 1);
        conf.put("bolImGift", 1);
        conf.put("startPicUrl", fileUrl(exchange, "start.png"));
        // Certification checks in force: Alipay, identity card, phone.
        conf.put("bolCertificateAli", 1);
        conf.put("bolCertificateBaobao", 1);
        conf.put("bolCertificateTel", 1);
        Map<String, Object> answer = ok();
        answer.put("conf", conf);
        answer.put("telConf", new LinkedHashMap<>());
        answer.put("wfAppConfig", new LinkedHashMap<>());
        answer.put("fmAppConfig", new LinkedHashMap<>());
        return answer;
    }

    /**
     * Sync of a logged-in user (1001000): the network strategy (native library for requests and
     * downloads), error thresholds and backup hosts, which are this server's own address, and the
     * invite share items (shareSync, shareBbid) with the user's number.
     */
    private Map<String, Object> sync(Map<String, String> params, HttpExchange exchange) {
        if (!sessions.contains(String.valueOf(params.get("uId")))) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        String self = exchange.getLocalAddress().getAddress().getHostAddress();
        Map<String, Object> conf = new LinkedHashMap<>();
        conf.put("longConnectStrategy", 1);
        conf.put("libcurlHttpStrategy", 1);
        conf.put("cdpUploadNetworkLog", 0);
        for (String host : new String[]{"peldarel", "media", "pipe", "pay"}) {
            conf.put(host + "ErrorThd", 3);
            conf.put(host + "Ip", self);
        }
        Map<String, Object> answer = ok();
        answer.put("sSig", "");
        answer.put("conf", conf);
        answer.put("font", fontList(exchange));
        // what the invite share dialog offers: the invite page and the user's own share, by bbid
        User user = userByUid(String.valueOf(params.get("uId")));
        if (user != null) {
            String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/invite?bbid=" + user.bbid;
            String text = "快来和我聊天，我的号码是" + user.bbid;
            Map<String, Object> shareDesc = new LinkedHashMap<>();
            shareDesc.put("common", text);
            shareDesc.put("weibo", text + " " + link);
            shareDesc.put("bbid", String.valueOf(user.bbid));
            Map<String, Object> shareSync = new LinkedHashMap<>();
            shareSync.put("url", link);
            shareSync.put("shareDesc", shareDesc);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("text", text);
            item.put("link", link);
            Map<String, Object> shareBbid = new LinkedHashMap<>();
            for (String channel : new String[]{"weixin", "moments", "weibo", "qq", "qzone"}) {
                shareBbid.put(channel, item);
            }
            answer.put("shareSync", shareSync);
            answer.put("shareBbid", shareBbid);
        }
        return answer;
    }

    // ---- pay ----

    /** A coin order: made by pay/new for a logged-in user, then paid, failed or still open. */
    private static final class Order {
        static final int OPEN = 0, PAID = 1, FAILED = 2;
        final String orderId;
        final String uId;
        final long itemId;
        final int pType;
        final int from;
        int state = OPEN;

        Order(String orderId, String uId, long itemId, int pType, int from) {
            this.orderId = orderId;
            this.uId = uId;
            this.itemId = itemId;
            this.pType = pType;
            this.from = from;
        }
    }

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrder = new AtomicLong(1);

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The merchant's ids at WeChat Pay and Alipay, and its signing key (this server's own). */
    private static final String WEIXIN_APP_ID = "wxstandin", WEIXIN_PARTNER_ID = "1900000001", ALI_APP_ID = "2021000000000001";
    private final String merchantKey = Long.toHexString(random.nextLong());

    /**
     * pay/new (1021000): a new open order for the item, for pType's payment channel; WeChat (3)
     * and Alipay (2) orders carry the pay request for the coin product, signed by the merchant.
     */
    private Map<String, Object> payNew(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        long itemId = number(params.get("itemId"));
        long pType = number(params.get("pType"));
        CoinProduct product = coinProduct(itemId);
        if (itemId <= 0 || pType <= 0 || (pType == 2 || pType == 3) && product == null) {
            return error(ERR_PARAM, "bad itemId or pType", "商品不存在");
        }
        String orderId = String.format("%d%08d", System.currentTimeMillis() / 1000, nextOrder.getAndIncrement());
        orders.put(orderId, new Order(orderId, uId, itemId, (int) pType, (int) Math.max(0, number(params.get("from")))));
        Map<String, Object> answer = ok();
        answer.put("orderId", orderId);
        Map<String, String> pay = new java.util.TreeMap<>();
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        if (pType == 3) {
            pay.put("appid", WEIXIN_APP_ID);
            pay.put("partnerid", WEIXIN_PARTNER_ID);
            pay.put("prepayid", "wx" + orderId);
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", Long.toHexString(random.nextLong()));
            pay.put("timestamp", now);
            pay.put("sign", merchantSign(pay));
            answer.put("weixin", pay);
        } else if (pType == 2) {
            pay.put("app_id", ALI_APP_ID);
            pay.put("method", "alipay.trade.app.pay");
            pay.put("charset", "utf-8");
            pay.put("sign_type", "MD5");
            pay.put("timestamp", now);
            pay.put("version", "1.0");
            pay.put("biz_content", String.format("{\"out_trade_no\":\"%s\",\"total_amount\":\"%d.%02d\",\"subject\":\"%d金币\"}",
                    orderId, product.priceFen / 100, product.priceFen % 100, product.coins));
            pay.put("sign", merchantSign(pay));
            StringBuilder order = new StringBuilder();
            for (Map.Entry<String, String> e : pay.entrySet()) {
                try {
                    order.append(order.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException x) {
                    throw new IllegalStateException(x);
                }
            }
            answer.put("ali", order.toString());
        }
        return answer;
    }

    /** MD5 (upper case) of the fields by name, "k=v" joined by "&", then "&key=" and the merchant's key. */
    private String merchantSign(Map<String, String> sortedFields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sortedFields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        return md5(text.append("key=").append(merchantKey).toString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }

    /**
     * pay/result (1021001): the client's report on one of the user's orders, pResult 1 paid or
     * 2 failed. A failure closes an open order. A payment counts only once the payment channel
     * confirms it (for Google Play, googlePayData signed by Google's key): no channel is reached
     * from here, so no order becomes paid. Answers result 1 when the order is paid, else 0.
     */
    private Map<String, Object> payResult(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        Order order = orders.get(String.valueOf(params.get("orderId")));
        if (order == null || !order.uId.equals(uId)) {
            return error(ERR_NOT_FOUND, "no such order", "订单不存在");
        }
        long pResult = number(params.get("pResult"));
        if (pResult != 1 && pResult != 2) {
            return error(ERR_PARAM, "bad pResult", "请求错误");
        }
        synchronized (order) {
            if (pResult == 2 && order.state == Order.OPEN) {
                order.state = Order.FAILED;
            }
            Map<String, Object> answer = ok();
            answer.put("result", order.state == Order.PAID ? 1 : 0);
            return answer;
        }
    }

    // ---- expression packs ----

    private static final class ExprPack {
        final String name;
        final String[] faces;

        ExprPack(String name, String[] faces) {
            this.name = name;
            this.faces = faces;
        }
    }

    /** The expression packs offered, by their key ("expression"). */
    private final Map<String, ExprPack> exprPacks = new LinkedHashMap<>();

    /**
     * The packs this server offers. Each pack's icon and zip are files under /__standin/file/:
     * the zip holds KEY/thumbnail/FACE.png and KEY/original/FACE.png for each face, plain solid
     * circles, one colour a pack.
     */
    private void putExpressionPacks() {
        addExpressionPack("rabbit", "兔子", 0xFFE08040, "hello", "laugh", "cry", "sleep");
        addExpressionPack("cat", "猫咪", 0xFF4080E0, "hi", "angry", "shy");
    }

    private void addExpressionPack(String key, String name, int color, String... faces) {
        exprPacks.put(key, new ExprPack(name, faces));
        putFile("expr_" + key + "_icon.png", solidCircle(96, color));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            for (String face : faces) {
                for (String size : new String[]{"thumbnail", "original"}) {
                    out.putNextEntry(new java.util.zip.ZipEntry(key + "/" + size + "/" + face + ".png"));
                    out.write(solidCircle(size.equals("thumbnail") ? 64 : 160, color));
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        putFile("expr_" + key + ".zip", zip.toByteArray());
    }

    private static byte[] solidCircle(int size, int argb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(argb, true));
        g.fillOval(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private static String fileUrl(HttpExchange exchange, String name) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/__standin/file/" + name;
    }

    /** The expression pack list (1016000). */
    private Map<String, Object> exprList(Map<String, String> params, HttpExchange exchange) {
        ArrayList<Object> list = new ArrayList<>();
        for (Map.Entry<String, ExprPack> pack : exprPacks.entrySet()) {
            String icon = fileUrl(exchange, "expr_" + pack.getKey() + "_icon.png");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("exprName", pack.getValue().name);
            item.put("expression", pack.getKey());
            item.put("icon", icon);
            item.put("activeIcon", icon);
            item.put("inactiveIcon", icon);
            item.put("canDownload", 1);
            list.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("exprList", list);
        return answer;
    }

    /** One pack's detail (1016001), by its key "expression": its faces and its zip's URL and size. */
    private Map<String, Object> exprDetail(Map<String, String> params, HttpExchange exchange) {
        String key = params.get("expression");
        ExprPack pack = key == null ? null : exprPacks.get(key);
        if (pack == null) {
            return error(ERR_NOT_FOUND, "no expression " + key, "表情包不存在");
        }
        ArrayList<Object> contents = new ArrayList<>();
        for (String face : pack.faces) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", face);
            contents.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("exprName", pack.name);
        answer.put("contentNum", contents.size());
        answer.put("dlSize", files.get("expr_" + key + ".zip").length);
        answer.put("dlUrl", fileUrl(exchange, "expr_" + key + ".zip"));
        answer.put("contents", contents);
        return answer;
    }

    // ---- phone binding (u/telbindcheck, u/telbind, u/teldisbind) ----

    /** The account a phone number is bound to is the one its phone login ("tel:" key) reaches. */
    private static String telKey(Map<String, String> params) {
        return "tel:" + phoneKey(params);
    }

    /** The logged-in account of the request's uId, or null. */
    private User sessionUser(Map<String, String> params) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return null;
        }
        for (User user : accounts.values()) {
            if (user.uId.equals(uId)) {
                return user;
            }
        }
        return null;
    }

    /** The "tel:" key bound to the user, or null. */
    private String boundTelKey(User user) {
        for (Map.Entry<String, User> e : accounts.entrySet()) {
            if (e.getKey().startsWith("tel:") && e.getValue() == user) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * Whether the number can be bound to the caller: status 9 the number is not valid, 3 it is the
     * caller's already, 2 it is bound to another account (binding moves it), 1 it is free.
     */
    private Map<String, Object> telBindCheck(User user, Map<String, String> params, HttpExchange exchange) {
        String areaCode = params.get("areaCode");
        String telNum = params.get("telNum");
        int status;
        if (areaCode == null || !areaCode.matches("\\+?[0-9]{1,4}") || telNum == null || !telNum.matches("[0-9]{5,15}")) {
            status = 9;
        } else {
            User owner = accounts.get(telKey(params));
            status = owner == null ? 1 : owner == user ? 3 : 2;
        }
        Map<String, Object> answer = ok();
        answer.put("status", status);
        return answer;
    }

    /** Binds the number to the caller with the code sent to it; a number bound elsewhere moves. */
    private Map<String, Object> telBind(User user, Map<String, String> params, HttpExchange exchange) {
        String sent = smsCodes.get(phoneKey(params));
        if (sent == null || !sent.equals(params.get("verifyCode"))) {
            return error(ERR_VERIFY_CODE, "verify code error", "验证码错误");
        }
        smsCodes.remove(phoneKey(params));
        String old = boundTelKey(user);
        if (old != null) {
            accounts.remove(old, user);
        }
        accounts.remove("uId:" + user.uId, user);
        User moved = accounts.put(telKey(params), user);
        if (moved != null && moved != user) {
            keepAccount(moved);
        }
        return ok();
    }

    /** Unbinds the caller's number; the account stays. */
    private Map<String, Object> telDisbind(User user, Map<String, String> params, HttpExchange exchange) {
        String old = boundTelKey(user);
        if (old == null || !accounts.remove(old, user)) {
            return error(ERR_PARAM, "no phone bound", "未绑定手机号");
        }
        keepAccount(user);
        return ok();
    }

    /** An account that no login key reaches any more stays, kept under its uId, with its session and data. */
    private void keepAccount(User user) {
        if (!accounts.containsValue(user)) {
            accounts.put("uId:" + user.uId, user);
        }
    }

    // ---- one-to-one chat ----

    private User userByUid(String uId) {
        for (User u : accounts.values()) {
            if (u.uId.equals(uId)) {
                return u;
            }
        }
        return null;
    }

    /** The chat as one side sees it: the other user as user and reId. */
    private Map<String, Object> chatFor(long cId, String viewer) {
        String[] c = chats.get(cId);
        User other = userByUid(c[0].equals(viewer) ? c[1] : c[0]);
        Map<String, Object> userBase = new LinkedHashMap<>();
        userBase.put("uId", other.uId);
        userBase.put("bbid", other.bbid);
        // a user with no nickname yet shows by its bbid
        userBase.put("nickName", other.nickName != null ? other.nickName : String.valueOf(other.bbid));
        // the place of the other user's last synced position, which the chat's head note names
        Object[] at = positions.get(other.uId);
        if (at != null) {
            userBase.put("position", at[2]);
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userBase", userBase);
        Map<String, Object> chat = new LinkedHashMap<>();
        chat.put("cId", String.valueOf(cId));
        chat.put("cType", Integer.parseInt(c[2]));
        chat.put("reId", other.uId);
        chat.put("user", user);
        return chat;
    }

    /**
     * Sends a chat message (1007002): to the chat cId, or, for a chat not on the server yet, to
     * yUId with the relation JSON reJson (its cType). The receiver's copy waits in its inbox; the
     * sender gets the chat with its own copy (iSelf 1, its localMId).
     */
    private Map<String, Object> sendChatMessage(Map<String, String> params, HttpExchange exchange) {
        String from = String.valueOf(params.get("uId"));
        if (!sessions.contains(from)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        int mType;
        try {
            mType = Integer.parseInt(params.get("mType"));
        } catch (NumberFormatException e) {
            return error(ERR_PARAM, "bad mType", "消息错误");
        }
        if (mType == 1 && (params.get("content") == null || params.get("content").trim().isEmpty())) {
            return error(ERR_PARAM, "empty content", "消息不能为空");
        }
        long cId;
        if (!empty(params.get("cId")) && !"0".equals(params.get("cId"))) {
            cId = Long.parseLong(params.get("cId"));
            String[] c = chats.get(cId);
            if (c == null || !(c[0].equals(from) || c[1].equals(from))) {
                return error(ERR_NOT_FOUND, "no chat " + cId, "会话不存在");
            }
        } else {
            String to = params.get("yUId");
            if (empty(to) || to.equals(from) || userByUid(to) == null) {
                return error(ERR_NOT_FOUND, "no user " + to, "用户不存在");
            }
            Map<String, String> relate = empty(params.get("reJson")) ? null : Sign.parseObject(params.get("reJson"));
            // a chat opened from the user's profile (cType 22) unless the relation names another
            String cType = relate != null && !empty(relate.get("cType")) ? relate.get("cType") : "22";
            String pair = from.compareTo(to) < 0 ? from + ":" + to : to + ":" + from;
            cId = chatOfPair.computeIfAbsent(pair, k -> {
                long id = nextCid.getAndIncrement();
                chats.put(id, new String[]{from, to, cType});
                return id;
            });
        }
        String[] c = chats.get(cId);
        String to = c[0].equals(from) ? c[1] : c[0];
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("mId", nextMid.getAndIncrement());
        msg.put("mType", mType);
        msg.put("content", params.get("content"));
        msg.put("time", System.currentTimeMillis() / 1000);
        for (String k : new String[]{"width", "height", "duration", "expression", "contentTimeOut", "playTimes", "bubbleId"}) {
            if (params.get(k) != null) {
                msg.put(k, params.get(k));
            }
        }
        msg.put("mQid", params.get("qId"));
        msg.put("thumnail", params.get("videoThumnail"));
        Map<String, Object> received = new LinkedHashMap<>(msg);
        received.put("cId", cId);
        received.put("iSelf", 0);
        if (blacked(to, cId)) {
            return error(ERR_NOT_FOUND, "blacked", "对方已将你拉黑");
        }
        List<Map<String, Object>> inbox = inboxes.computeIfAbsent(to, k -> new ArrayList<>());
        synchronized (inbox) {
            inbox.add(received);
        }
        Map<String, Object> own = new LinkedHashMap<>(msg);
        own.put("iSelf", 1);
        own.put("localMId", params.get("localMId"));
        Map<String, Object> chat = chatFor(cId, from);
        chat.put("lastMsgTime", msg.get("time"));
        List<Object> list = new ArrayList<>();
        list.add(own);
        chat.put("msg", list);
        Map<String, Object> answer = ok();
        answer.put("chat", chat);
        return answer;
    }

    /**
     * Polling (1007001): the chats with messages to uId newer than lastMId, each with those
     * messages newest first, and the new lastMId. A uId not logged in, or logged in since from
     * another device, gets invalid 1.
     */
    private Map<String, Object> getMessages(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        Map<String, Object> answer = ok();
        answer.put("serverTime", System.currentTimeMillis() / 1000);
        String device = sessionDevices.get(uId);
        if (!sessions.contains(uId) || device != null && !device.equals(params.get("deviceId"))) {
            answer.put("invalid", 1);
            return answer;
        }
        long lastMId;
        try {
            lastMId = empty(params.get("lastMId")) ? 0 : Long.parseLong(params.get("lastMId"));
        } catch (NumberFormatException e) {
            return error(ERR_PARAM, "bad lastMId", "请求错误");
        }
        Map<Long, Map<String, Object>> byChat = new LinkedHashMap<>();
        long newest = lastMId;
        List<Map<String, Object>> inbox = inboxes.getOrDefault(uId, new ArrayList<>());
        synchronized (inbox) {
            for (int i = inbox.size() - 1; i >= 0; i--) {
                Map<String, Object> m = inbox.get(i);
                long mId = (Long) m.get("mId");
                if (mId <= lastMId) {
                    break;
                }
                newest = Math.max(newest, mId);
                long cId = (Long) m.get("cId");
                Map<String, Object> chat = byChat.computeIfAbsent(cId, k -> {
                    Map<String, Object> ch = chatFor(k, uId);
                    ch.put("lastMsgTime", m.get("time"));
                    ch.put("msg", new ArrayList<>());
                    return ch;
                });
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.remove("cId");
                @SuppressWarnings("unchecked") List<Object> msgs = (List<Object>) chat.get("msg");
                msgs.add(copy);
            }
        }
        Map<String, Object> chatList = new LinkedHashMap<>();
        chatList.put("chat", new ArrayList<>(byChat.values()));
        Map<String, Object> groupList = new LinkedHashMap<>();
        groupList.put("group", new ArrayList<>());
        answer.put("invalid", 0);
        answer.put("lastMId", newest);
        answer.put("lastUMId", params.getOrDefault("lastUMId", "0"));
        answer.put("lastFmMId", params.getOrDefault("lastFmMId", "0"));
        answer.put("chatList", chatList);
        answer.put("groupList", groupList);
        return answer;
    }

    // ---- fonts (offered by sys/sync) ----

    /** The fonts offered: PostScript name to display name. */
    private final Map<String, String> fonts = new LinkedHashMap<>();

    /**
     * The fonts this server offers. Each has its file (font_NAME.ttf) and a picture of its name
     * (font_NAME.png) under /__standin/file/. The files are placeholder bytes, not font data.
     */
    private void putFonts() {
        addFont("FZKaTong-M19S", "方正卡通", 0xFFE08040);
        addFont("FZShaoEr-M11S", "方正少儿", 0xFF40A060);
    }

    private void addFont(String postScriptName, String name, int color) {
        fonts.put(postScriptName, name);
        byte[] file = new byte[4096 + postScriptName.length() * 37];
        new java.util.Random(postScriptName.hashCode()).nextBytes(file);
        putFile("font_" + postScriptName + ".ttf", file);
        putFile("font_" + postScriptName + ".png", solidCircle(96, color));
    }

    /** Each font with its file's URL and MD5, the picture of its name, and its unlock type. */
    private List<Object> fontList(HttpExchange exchange) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, String> font : fonts.entrySet()) {
            String file = "font_" + font.getKey() + ".ttf";
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("fileName", font.getValue());
            item.put("filePostScriptName", font.getKey());
            item.put("fileUrl", fileUrl(exchange, file));
            item.put("fileNamePicUrl", fileUrl(exchange, "font_" + font.getKey() + ".png"));
            item.put("fileMd5", md5(files.get(file)));
            // unlocked by rating the app in the market
            item.put("unlockType", 1);
            list.add(item);
        }
        return list;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- own and other profiles (u/update, u/profile) ----

    /** The userBase fields u/update stores as they are sent. */
    private static final String[] PROFILE_FIELDS = {"sex", "birthday", "salaryYear", "career", "schoolName",
            "schoolEnrollment", "homeFirst", "homeSecond", "height", "weight", "stag"};
    /** Profile fields by uId, beside the account's nickName; portraitKey names the picture. */
    private final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();

    /**
     * Updates the caller's profile (1003013) with the fields it sends: an empty nickname, a sex
     * other than 1 or 2 or a bad birthday is refused and nothing is stored. Answers the profile.
     */
    private Map<String, Object> updateUser(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        String nickName = params.get("nickName");
        if (nickName != null && nickName.trim().isEmpty()) {
            return error(ERR_PARAM, "empty nickName", "昵称不能为空");
        }
        String sex = params.get("sex");
        if (sex != null && !sex.equals("1") && !sex.equals("2")) {
            return error(ERR_PARAM, "bad sex", "性别错误");
        }
        String birthday = params.get("birthday");
        if (birthday != null && !birthday.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
            return error(ERR_PARAM, "bad birthday", "生日错误");
        }
        Map<String, String> profile = profiles.computeIfAbsent(user.uId, k -> new ConcurrentHashMap<>());
        for (String field : PROFILE_FIELDS) {
            if (params.get(field) != null) {
                profile.put(field, params.get(field));
            }
        }
        if (!empty(params.get("portraitKey"))) {
            profile.put("portraitKey", params.get("portraitKey"));
        }
        if (nickName != null) {
            user.nickName = nickName.trim();
        }
        Map<String, Object> answer = ok();
        answer.put("user", profileOf(user, user, exchange));
        return answer;
    }

    /** A user's profile (yUId, or the caller's own without one), as the caller sees it. */
    private Map<String, Object> userProfile(Map<String, String> params, HttpExchange exchange) {
        User viewer = sessionUser(params);
        if (viewer == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        User user = empty(params.get("yUId")) ? viewer : userByUid(params.get("yUId"));
        if (user == null) {
            return error(ERR_NOT_FOUND, "no user " + params.get("yUId"), "用户不存在");
        }
        Map<String, Object> answer = ok();
        answer.put("user", profileOf(user, viewer, exchange));
        return answer;
    }

    private Map<String, Object> profileOf(User user, User viewer, HttpExchange exchange) {
        Map<String, String> profile = profiles.getOrDefault(user.uId, new HashMap<>());
        Map<String, Object> userBase = new LinkedHashMap<>();
        userBase.put("uId", user.uId);
        userBase.put("bbid", user.bbid);
        if (user.nickName != null) {
            userBase.put("nickName", user.nickName);
        }
        for (String field : PROFILE_FIELDS) {
            if (profile.get(field) != null) {
                userBase.put(field, profile.get(field));
            }
        }
        if (profile.get("portraitKey") != null) {
            // the key s/uppic answered is the picture's address
            userBase.put("portraitUrl", profile.get("portraitKey"));
        }
        String bound = boundTelKey(user);
        if (bound != null && user == viewer) {
            userBase.put("phoneNum", bound.substring(bound.indexOf(' ') + 1));
        }
        userBase.put("bolNew", user.nickName == null ? 1 : 0);
        putExamOf(user, userBase);
        if (paperReports.get(user.uId) != null) {
            // a user who took a test: the latest report picture
            userBase.put("examResImg", fileUrl(exchange, paperReports.get(user.uId)));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userBase", userBase);
        answer.put("userFollow", followOf(user, viewer));
        answer.put("userFriend", java.util.Collections.singletonMap("isFriend",
                user != viewer && follows(user.uId, viewer.uId) && follows(viewer.uId, user.uId) ? 1 : 0));
        if (user == viewer) {
            answer.put("userZhibo", walletOf(user));
        }
        answer.put("isSelf", user == viewer ? 1 : 0);
        return answer;
    }

    // ---- follows, fans, friends and viewers (fl/*, hu/myfriendlist, hu/viewerrecord, hu/myviewerlist) ----

    private static final int PAGE_SIZE = 20;
    /** uIds each user follows, oldest first. */
    private final Map<String, Set<String>> following = new ConcurrentHashMap<>();
    /** Who looked at each user's profile: viewer uId, latest first by the order of the map. */
    private final Map<String, LinkedHashMap<String, Long>> viewers = new ConcurrentHashMap<>();

    private Set<String> followingOf(String uId) {
        return following.computeIfAbsent(uId, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    private boolean follows(String uId, String other) {
        return followingOf(uId).contains(other);
    }

    /** Fans of uId, in the order they started following. */
    private List<String> fansOf(String uId) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) {
            if (e.getValue().contains(uId)) {
                fans.add(e.getKey());
            }
        }
        return fans;
    }

    /** Friends are users who follow each other. */
    private List<String> friendsOf(String uId) {
        List<String> friends = new ArrayList<>();
        List<String> followed;
        // a copy, so that no other user's set is locked while this one is (two friends asked at once)
        synchronized (followingOf(uId)) {
            followed = new ArrayList<>(followingOf(uId));
        }
        for (String other : followed) {
            if (follows(other, uId)) {
                friends.add(other);
            }
        }
        return friends;
    }

    private Map<String, Object> followOf(User user, User viewer) {
        Map<String, Object> follow = new LinkedHashMap<>();
        follow.put("followNum", followingOf(user.uId).size());
        follow.put("fansNum", fansOf(user.uId).size());
        follow.put("friendNum", friendsOf(user.uId).size());
        follow.put("hasFollow", follows(viewer.uId, user.uId) ? 1 : 0);
        follow.put("hasFollowed", follows(user.uId, viewer.uId) ? 1 : 0);
        return follow;
    }

    /** fl/add: the caller follows yUId; following oneself or an unknown user is refused. */
    private Map<String, Object> follow(User user, Map<String, String> params, HttpExchange exchange) {
        User other = userByUid(String.valueOf(params.get("yUId")));
        if (other == null || other == user) {
            return error(ERR_PARAM, "bad yUId", "用户不存在");
        }
        followingOf(user.uId).add(other.uId);
        return ok();
    }

    /** fl/del: the caller stops following yUId. */
    private Map<String, Object> unfollow(User user, Map<String, String> params, HttpExchange exchange) {
        if (!followingOf(user.uId).remove(String.valueOf(params.get("yUId")))) {
            return error(ERR_PARAM, "not followed", "未关注");
        }
        return ok();
    }

    /**
     * One page of users as the caller sees them: from the offset in params[key] (first page
     * without it), with the key and the next offset to ask for when more follow.
     */
    private Map<String, Object> userPage(List<String> uIds, User viewer, Map<String, String> params, String key,
                                         HttpExchange exchange) {
        int start = (int) Math.max(0, number(params.get(key)));
        List<Object> page = new ArrayList<>();
        for (int i = start; i < uIds.size() && page.size() < PAGE_SIZE; i++) {
            User u = userByUid(uIds.get(i));
            if (u != null) {
                page.add(profileOf(u, viewer, exchange));
            }
        }
        int next = start + PAGE_SIZE;
        Map<String, Object> userList = new LinkedHashMap<>();
        userList.put("userNum", uIds.size());
        userList.put("user", page);
        userList.put("hasMore", next < uIds.size() ? 1 : 0);
        userList.put("pageKey", key);
        userList.put("pageValue", String.valueOf(next));
        Map<String, Object> answer = ok();
        answer.put("userList", userList);
        return answer;
    }

    private Map<String, Object> followList(Map<String, String> params, HttpExchange exchange) {
        return relationList(params, exchange, true);
    }

    private Map<String, Object> fansList(Map<String, String> params, HttpExchange exchange) {
        return relationList(params, exchange, false);
    }

    /** Whom yUId follows, or yUId's fans, paged by flId. */
    private Map<String, Object> relationList(Map<String, String> params, HttpExchange exchange, boolean followed) {
        User viewer = sessionUser(params);
        if (viewer == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        User user = empty(params.get("yUId")) ? viewer : userByUid(params.get("yUId"));
        if (user == null) {
            return error(ERR_NOT_FOUND, "no user " + params.get("yUId"), "用户不存在");
        }
        List<String> uIds;
        if (followed) {
            synchronized (followingOf(user.uId)) {
                uIds = new ArrayList<>(followingOf(user.uId));
            }
        } else {
            uIds = fansOf(user.uId);
        }
        return userPage(uIds, viewer, params, "flId", exchange);
    }

    private Map<String, Object> myFriendList(User user, Map<String, String> params, HttpExchange exchange) {
        return userPage(friendsOf(user.uId), user, params, "start", exchange);
    }

    /** hu/viewerrecord: the caller looked at yUId's profile (not counted on one's own). */
    private Map<String, Object> viewerRecord(User user, Map<String, String> params, HttpExchange exchange) {
        User other = userByUid(String.valueOf(params.get("yUId")));
        if (other == null) {
            return error(ERR_NOT_FOUND, "no user " + params.get("yUId"), "用户不存在");
        }
        if (other != user) {
            LinkedHashMap<String, Long> seen = viewers.computeIfAbsent(other.uId, k -> new LinkedHashMap<>());
            synchronized (seen) {
                seen.remove(user.uId);
                seen.put(user.uId, System.currentTimeMillis());
            }
        }
        return ok();
    }

    /** The caller's viewers, the latest first. */
    private Map<String, Object> myViewerList(User user, Map<String, String> params, HttpExchange exchange) {
        LinkedHashMap<String, Long> seen = viewers.computeIfAbsent(user.uId, k -> new LinkedHashMap<>());
        List<String> uIds;
        synchronized (seen) {
            uIds = new ArrayList<>(seen.keySet());
        }
        java.util.Collections.reverse(uIds);
        return userPage(uIds, user, params, "start", exchange);
    }

    // ---- school search (se/school) ----

    /** The schools the search knows. */
    private static final String[] SCHOOLS = {"北京大学", "清华大学", "北京师范大学", "复旦大学", "上海交通大学",
            "浙江大学", "南京大学", "武汉大学", "中山大学", "四川大学"};

    /** Schools whose name holds the content sent; an empty content is refused. */
    private Map<String, Object> searchSchool(Map<String, String> params, HttpExchange exchange) {
        if (sessionUser(params) == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        String content = params.get("content");
        if (empty(content) || content.trim().isEmpty()) {
            return error(ERR_PARAM, "empty content", "请输入学校名称");
        }
        List<Object> found = new ArrayList<>();
        for (String name : SCHOOLS) {
            if (name.contains(content.trim())) {
                Map<String, Object> school = new LinkedHashMap<>();
                school.put("schoolName", name);
                found.add(school);
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("schoolNum", found.size());
        list.put("school", found);
        list.put("hasMore", 0);
        Map<String, Object> answer = ok();
        answer.put("schoolList", list);
        return answer;
    }

    // ---- the profile's web pages (web/vocation, web/hometown), which the edit page opens ----

    /** Each page's choices, a group a line: the group (trade, province), then its choices (vocation, city). */
    private static final Map<String, String[][]> PROFILE_PAGES = new HashMap<>();

    static {
        PROFILE_PAGES.put("web/vocation", new String[][]{{"IT", "程序员", "产品经理", "设计师"},
                {"教育", "教师", "学生"}, {"医疗", "医生", "护士"}, {"金融", "会计", "银行职员"}});
        PROFILE_PAGES.put("web/hometown", new String[][]{{"北京", "海淀区", "朝阳区"},
                {"上海", "浦东新区", "徐汇区"}, {"广东", "广州", "深圳"}, {"四川", "成都", "绵阳"}});
    }

    /**
     * A page of the choices, grouped: tapping one calls the app's bridge ("android", the profile
     * bridge) with its group and itself, setVocation on the vocation page, setHometown on the
     * home-town page.
     */
    private static String profilePage(String path) {
        String call = path.equals("web/vocation") ? "setVocation" : "setHometown";
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        for (String[] group : PROFILE_PAGES.get(path)) {
            page.append("<h3>").append(group[0]).append("</h3>");
            for (int i = 1; i < group.length; i++) {
                page.append(String.format("<p><a href=\"#\" onclick=\"android.%s('%s','%s')\">%s</a></p>", call, group[0], group[i], group[i]));
            }
        }
        return page.append("</body></html>").toString();
    }

    // ---- certification (u/certinfo, u/certvcode, u/cert) and the user's data (u/syncuser) ----

    /** Status of a check not taken yet; 0 under review, 1 passed, 2 refused. */
    private static final int CERT_NOT_TAKEN = 100;

    private static final class Cert {
        int tel = CERT_NOT_TAKEN, ali = CERT_NOT_TAKEN, identity = CERT_NOT_TAKEN;
        Map<String, String> identityData;
    }

    private final Map<String, Cert> certs = new ConcurrentHashMap<>();

    private static Map<String, Object> status(int certStatus) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("certStatus", certStatus);
        return info;
    }

    /** The caller's certification checks, with the string Alipay's authorisation starts from. */
    private Map<String, Object> certInfo(User user, Map<String, String> params, HttpExchange exchange) {
        Cert cert = certs.computeIfAbsent(user.uId, k -> new Cert());
        Map<String, Object> ali = status(cert.ali);
        ali.put("aliInfoStr", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&target_id="
                + user.uId + "&scope=kuaijie");
        Map<String, Object> answer = ok();
        answer.put("certInfoAli", ali);
        answer.put("certInfoTel", status(cert.tel));
        answer.put("certInfoBaobao", status(cert.identity));
        return answer;
    }

    /**
     * One certification step. Type 2: the phone number with the code sent to it passes at once.
     * Type 0: name, an 18-character card number and both card photos go to review. Type 1: an
     * Alipay auth code counts only once Alipay confirms it, and no Alipay is reached from here,
     * so it is refused.
     */
    private Map<String, Object> certify(User user, Map<String, String> params, HttpExchange exchange) {
        Cert cert = certs.computeIfAbsent(user.uId, k -> new Cert());
        switch ((int) number(params.get("type"))) {
            case 2: {
                String sent = smsCodes.get(phoneKey(params));
                if (sent == null || !sent.equals(params.get("verifyCode"))) {
                    return error(ERR_VERIFY_CODE, "verify code error", "验证码错误");
                }
                smsCodes.remove(phoneKey(params));
                cert.tel = 1;
                return ok();
            }
            case 0: {
                String certNum = params.get("certNum");
                if (empty(params.get("realName")) || certNum == null || !certNum.matches("[0-9]{17}[0-9Xx]")
                        || empty(params.get("certPicFront")) || empty(params.get("certPicBack"))) {
                    return error(ERR_PARAM, "bad identity", "身份信息不完整");
                }
                cert.identityData = new HashMap<>(params);
                cert.identity = 0;
                return ok();
            }
            case 1:
                return error(ERR_PARAM, "alipay auth code not confirmed", "支付宝授权失败");
            default:
                return error(ERR_PARAM, "bad type", "请求错误");
        }
    }

    /** The caller's own data, as synced after a change such as a certification. */
    private Map<String, Object> syncUser(User user, Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> answer = ok();
        answer.put("user", profileOf(user, user, exchange));
        return answer;
    }

    // ---- coins on sale (mall/coinlist) and the user's wallet ----

    /** A coin product: its coins, its price in fen, and whether it is sold in the high-price list. */
    private static final class CoinProduct {
        final long itemId;
        final int coins;
        final int priceFen;
        final boolean high;

        CoinProduct(long itemId, int coins, int priceFen, boolean high) {
            this.itemId = itemId;
            this.coins = coins;
            this.priceFen = priceFen;
            this.high = high;
        }
    }

    private static final CoinProduct[] COIN_PRODUCTS = {
            new CoinProduct(101, 60, 600, false), new CoinProduct(102, 300, 3000, false),
            new CoinProduct(103, 980, 9800, false), new CoinProduct(201, 6480, 64800, true)};
    /** The coin product itemId, or null. */
    private static CoinProduct coinProduct(long itemId) {
        for (CoinProduct p : COIN_PRODUCTS) {
            if (p.itemId == itemId) {
                return p;
            }
        }
        return null;
    }

    /** Coins each user holds; a coin order adds its coins only once it is paid. */
    private final Map<String, Integer> coins = new ConcurrentHashMap<>();

    private Map<String, Object> walletOf(User user) {
        Map<String, Object> wallet = new LinkedHashMap<>();
        wallet.put("coinNum", coins.getOrDefault(user.uId, 0));
        wallet.put("gainNum", gains.getOrDefault(user.uId, 0));
        wallet.put("goldNum", golds.getOrDefault(user.uId, 0));
        return wallet;
    }

    /** The coin products for mallType 1 (coins; the WeChat/Alipay coin screen names none), in the normal and the high-price list. */
    private Map<String, Object> coinList(Map<String, String> params, HttpExchange exchange) {
        if (sessionUser(params) == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        if (params.get("mallType") != null && number(params.get("mallType")) != 1) {
            return error(ERR_PARAM, "bad mallType", "商品不存在");
        }
        List<Object> normal = new ArrayList<>();
        List<Object> high = new ArrayList<>();
        for (CoinProduct p : COIN_PRODUCTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("itemId", p.itemId);
            item.put("name", p.coins + "金币");
            item.put("price", p.priceFen);
            item.put("priceStr", "¥" + p.priceFen / 100);
            item.put("productId", "coin_" + p.coins);
            (p.high ? high : normal).add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("coinList", java.util.Collections.singletonMap("item", normal));
        answer.put("coinListHigh", java.util.Collections.singletonMap("item", high));
        answer.put("isBan", 0);
        return answer;
    }

    // ---- earnings: 魅力 held, exchanged for coins or withdrawn (u/earning, mall/exchange, u/withdraw, u/withdrawlist) ----

    /** What 魅力 can be exchanged for: coins, at a price in 魅力. */
    private static final long[][] EXCHANGES = {{1, 10, 100}, {2, 60, 600}, {3, 300, 3000}}; // exchangeId, coins, price
    /** 魅力 each user holds; 100 魅力 withdraw as 1 yuan. */
    private final Map<String, Integer> gains = new ConcurrentHashMap<>();
    /** 魅力 each user has been paid out, by withdrawal or exchange. */
    private final Map<String, Integer> spent = new ConcurrentHashMap<>();
    /** Withdrawals by uId, latest first. */
    private final Map<String, List<Map<String, Object>>> withdrawals = new ConcurrentHashMap<>();

    private static String yuan(int gain) {
        return String.format("%d.%02d", gain / 100, gain % 100);
    }

    /** The caller's 魅力, total earned (in yuan), what can be withdrawn today, and the exchange items. */
    private Map<String, Object> earning(User user, Map<String, String> params, HttpExchange exchange) {
        int gain = gains.getOrDefault(user.uId, 0);
        List<Object> items = new ArrayList<>();
        for (long[] e : EXCHANGES) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("exchangeId", e[0]);
            item.put("name", e[1] + "金币");
            item.put("price", e[2]);
            items.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("gainNum", gain);
        answer.put("earning", yuan(gain + spent.getOrDefault(user.uId, 0)));
        answer.put("withdrawalToday", yuan(gain));
        answer.put("exchangeList", java.util.Collections.singletonMap("exchange", items));
        return answer;
    }

    /** Exchanges 魅力 for the coins of exchangeId; refused when the caller holds too little. */
    private Map<String, Object> exchange(User user, Map<String, String> params, HttpExchange exchange) {
        long[] item = null;
        for (long[] e : EXCHANGES) {
            if (e[0] == number(params.get("exchangeId"))) {
                item = e;
            }
        }
        if (item == null) {
            return error(ERR_PARAM, "bad exchangeId", "兑换项不存在");
        }
        synchronized (gains) {
            int gain = gains.getOrDefault(user.uId, 0);
            if (gain < item[2]) {
                return error(ERR_PARAM, "not enough gain", "魅力不足");
            }
            gains.put(user.uId, gain - (int) item[2]);
            spent.merge(user.uId, (int) item[2], Integer::sum);
            coins.merge(user.uId, (int) item[1], Integer::sum);
        }
        return ok();
    }

    /** A withdrawal of `withdrawal` 魅力 to WeChat, recorded under review; refused beyond what is held. */
    private Map<String, Object> withdraw(User user, Map<String, String> params, HttpExchange exchange) {
        long amount = number(params.get("withdrawal"));
        synchronized (gains) {
            if (amount <= 0 || amount > gains.getOrDefault(user.uId, 0)) {
                return error(ERR_PARAM, "bad withdrawal", "提现金额错误");
            }
            gains.merge(user.uId, (int) -amount, Integer::sum);
            spent.merge(user.uId, (int) amount, Integer::sum);
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("withdrawal", yuan((int) amount) + "元");
        record.put("createTime", System.currentTimeMillis() / 1000);
        record.put("status", "审核中");
        withdrawals.computeIfAbsent(user.uId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(0, record);
        return ok();
    }

    private Map<String, Object> withdrawList(User user, Map<String, String> params, HttpExchange exchange) {
        List<Map<String, Object>> list = withdrawals.getOrDefault(user.uId, new ArrayList<>());
        Map<String, Object> answer = ok();
        answer.put("withdrawal", list);
        answer.put("withdrawalNum", list.size());
        return answer;
    }

    // ---- gold: earned by signing in once a day (mall/gold, mall/sign) ----

    private static final int GOLD_PER_SIGN = 10;
    /** Gold each user holds. */
    private final Map<String, Integer> golds = new ConcurrentHashMap<>();
    /** The day (days since the epoch, UTC+8) each user last signed in. */
    private final Map<String, Long> signedDays = new ConcurrentHashMap<>();

    private static long today() {
        return (System.currentTimeMillis() + 8 * 3600_000L) / 86_400_000L;
    }

    private Map<String, Object> signState(User user) {
        boolean allowed = !Long.valueOf(today()).equals(signedDays.get(user.uId));
        Map<String, Object> answer = ok();
        answer.put("isAllowedSign", allowed ? 1 : 0);
        answer.put("signLabel", allowed ? "签到" : "已签到");
        return answer;
    }

    /** Whether the caller can sign in today. */
    private Map<String, Object> gold(User user, Map<String, String> params, HttpExchange exchange) {
        return signState(user);
    }

    /** Signs the caller in for today, adding GOLD_PER_SIGN gold; a second sign-in the same day is refused. */
    private Map<String, Object> sign(User user, Map<String, String> params, HttpExchange exchange) {
        synchronized (signedDays) {
            Long last = signedDays.get(user.uId);
            if (last != null && last == today()) {
                return error(ERR_PARAM, "signed already", "今天已签到");
            }
            signedDays.put(user.uId, today());
            golds.merge(user.uId, GOLD_PER_SIGN, Integer::sum);
        }
        Map<String, Object> answer = signState(user);
        answer.put("signToast", "签到成功，获得" + GOLD_PER_SIGN + "黄金");
        return answer;
    }

    // ---- baobao: gifts (gift/list, gift/nllist, im/sgift) ----

    private static final class Gift {
        final int giftId;
        final String name;
        final int price;
        final boolean gold;

        Gift(int giftId, String name, int price, boolean gold) {
            this.giftId = giftId;
            this.name = name;
            this.price = price;
            this.gold = gold;
        }
    }

    /** The gift catalogue by id, and its version: a client holding this version gets no list. */
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private static final int GIFT_VERSION = 1;

    /** The gifts offered; each has its big and small picture under /__standin/file/. */
    private void putGifts() {
        addGift(3, "玫瑰花", 1, false, 0xFFE04060);
        addGift(4, "啤酒", 5, false, 0xFFE0C040);
        addGift(9, "棒棒糖", 10, false, 0xFF40C0E0);
        addGift(26, "超级6", 100, true, 0xFFC040E0);
    }

    private void addGift(int giftId, String name, int price, boolean gold, int color) {
        gifts.put(giftId, new Gift(giftId, name, price, gold));
        putFile("gift_" + giftId + "_big.png", solidCircle(128, color));
        putFile("gift_" + giftId + "_small.png", solidCircle(48, color));
    }

    private Map<String, Object> giftItem(Gift g, HttpExchange exchange) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("giftId", g.giftId);
        item.put("name", g.name);
        item.put("price", g.price);
        item.put("type", g.gold ? 1 : 0);
        item.put("gPicUrl", fileUrl(exchange, "gift_" + g.giftId + "_big.png"));
        item.put("iPicUrl", fileUrl(exchange, "gift_" + g.giftId + "_small.png"));
        item.put("hide", 0);
        return item;
    }

    /**
     * The gift lists (1026000 for a logged-in uId, 1026001 for anyone): normal and gold gifts
     * apart, with the catalogue's version; a client already holding that version gets the version
     * alone.
     */
    private Map<String, Object> giftList(Map<String, String> params, HttpExchange exchange) {
        if (exchange.getRequestURI().getPath().endsWith("gift/list") && sessionUser(params) == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        Map<String, Object> answer = ok();
        answer.put("version", GIFT_VERSION);
        if (number(params.get("version")) >= GIFT_VERSION) {
            return answer;
        }
        for (boolean gold : new boolean[]{false, true}) {
            List<Object> list = new ArrayList<>();
            for (Gift g : gifts.values()) {
                if (g.gold == gold) {
                    list.add(giftItem(g, exchange));
                }
            }
            Map<String, Object> giftList = new LinkedHashMap<>();
            giftList.put("giftNum", list.size());
            giftList.put("gift", list);
            answer.put(gold ? "goldGiftList" : "giftList", giftList);
        }
        return answer;
    }

    /**
     * Sends a gift in a one-to-one chat (1007016): a gift of the catalogue, giftNum of at least
     * one, goes to the other side as a chat message of type 49 whose content names the gift.
     */
    private Map<String, Object> sendGift(Map<String, String> params, HttpExchange exchange) {
        Gift g = gifts.get((int) number(params.get("giftId")));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no gift " + params.get("giftId"), "礼物不存在");
        }
        long num = empty(params.get("giftNum")) ? 1 : number(params.get("giftNum"));
        if (num < 1) {
            return error(ERR_PARAM, "bad giftNum", "礼物数量错误");
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("giftId", g.giftId);
        content.put("title", g.name);
        content.put("content", g.name + " x" + num);
        content.put("gPicUrl", fileUrl(exchange, "gift_" + g.giftId + "_big.png"));
        Map<String, String> msg = new LinkedHashMap<>(params);
        msg.put("mType", "49");
        msg.put("content", Json.write(content));
        Map<String, Object> sent = sendChatMessage(msg, exchange);
        if (sent.get("chat") != null && !g.gold) {
            donated(String.valueOf(params.get("uId")), String.valueOf(((Map<?, ?>) sent.get("chat")).get("reId")), g.price * num);
        }
        return sent;
    }

    // ---- baobao: dress-up (u/dressup) ----

    /** The chat bubbles offered, by id: type (0 the plain bubble) and its own and the other side's text colour. */
    private final Map<String, long[]> bubbles = new LinkedHashMap<>();

    /**
     * The bubbles this server offers. A bubble of type 1 has three files under /__standin/file/:
     * its left and right pictures and style.json with each side's text colour.
     */
    private void putBubbles() {
        bubbles.put("0", new long[]{0, 0, 0});
        addBubble("101", 0xFF336699L, 0xFF993366L, 0xFF80C0FF);
        addBubble("102", 0xFF226622L, 0xFF662222L, 0xFFFFC080);
    }

    private void addBubble(String id, long selfColor, long otherColor, int color) {
        bubbles.put(id, new long[]{1, selfColor, otherColor});
        putFile("bubble_" + id + "_left.png", solidCircle(64, color));
        putFile("bubble_" + id + "_right.png", solidCircle(64, color));
        putFile("bubble_" + id + "_preview.png", solidCircle(96, color));
        putFile("bubble_" + id + "_style.json", ("{\"self\":{\"textColor\":" + selfColor + "},\"other\":{\"textColor\":"
                + otherColor + "}}").getBytes(StandardCharsets.UTF_8));
    }

    /** The dress-up shop (1003018): the bubbles with their files, and the expression packs. */
    private Map<String, Object> dressup(Map<String, String> params, HttpExchange exchange) {
        if (sessionUser(params) == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, long[]> b : bubbles.entrySet()) {
            String id = b.getKey();
            Map<String, Object> bubble = new LinkedHashMap<>();
            bubble.put("bubbleId", id);
            bubble.put("bubbleType", b.getValue()[0]);
            List<Object> items = new ArrayList<>();
            if (b.getValue()[0] != 0) {
                bubble.put("isNew", 1);
                bubble.put("downloadUrl", fileUrl(exchange, "bubble_" + id + "_preview.png"));
                for (String name : new String[]{"left.png", "right.png", "style.json"}) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("name", name);
                    item.put("url", fileUrl(exchange, "bubble_" + id + "_" + name));
                    items.add(item);
                }
            }
            bubble.put("bubbleItem", items);
            list.add(bubble);
        }
        Map<String, Object> bubbleList = new LinkedHashMap<>();
        bubbleList.put("bubbleList", list);
        Map<String, Object> exprList = new LinkedHashMap<>();
        exprList.put("exprList", exprList(params, exchange).get("exprList"));
        Map<String, Object> answer = ok();
        answer.put("bubbleList", bubbleList);
        answer.put("exprList", exprList);
        return answer;
    }

    // ---- baobao: tags (stag/sug) ----

    private static final String[] MALE_STAGS = {"大叔", "暖男", "学霸", "吃货", "文艺青年"};
    private static final String[] FEMALE_STAGS = {"萝莉", "女神", "学霸", "吃货", "文艺青年"};

    /**
     * Tags holding the typed text "stag", for a user of sex 1 (male) or 2: the usual tags of that
     * sex, then the tags users of that sex chose themselves (u/update), each once.
     */
    private Map<String, Object> stagSuggest(Map<String, String> params, HttpExchange exchange) {
        String text = params.get("stag") == null ? "" : params.get("stag").trim();
        if (text.isEmpty()) {
            return error(ERR_PARAM, "empty stag", "请输入角色");
        }
        String sex = "1".equals(params.get("sex")) ? "1" : "2";
        java.util.LinkedHashSet<String> names = new java.util.LinkedHashSet<>(java.util.Arrays.asList(sex.equals("1") ? MALE_STAGS : FEMALE_STAGS));
        for (Map<String, String> profile : profiles.values()) {
            if (profile.get("stag") != null && sex.equals(profile.get("sex"))) {
                names.add(profile.get("stag"));
            }
        }
        List<Object> list = new ArrayList<>();
        for (String name : names) {
            if (name.contains(text)) {
                Map<String, Object> stag = new LinkedHashMap<>();
                stag.put("name", name);
                list.add(stag);
            }
        }
        Map<String, Object> stagList = new LinkedHashMap<>();
        stagList.put("stagNum", list.size());
        stagList.put("stag", list);
        Map<String, Object> answer = ok();
        answer.put("stagList", stagList);
        return answer;
    }

    // ---- baobao: red envelopes (g/sred, fm/sred, g/ired, fm/ired, g/gred, fm/gred) ----

    /** Caps on one envelope's coins, sent to clients by sys/syncext. */
    private static final int CHAT_RED_MAX_COIN = 200;
    private static final int GROUP_RED_MAX_COIN = 1000;
    private static final int FAMILY_RED_MAX_COIN = 1000;

    private static final class Red {
        final long redId;
        final String from;
        final String content;
        final int coin;
        final int num;
        /** The shares not taken yet, each at least one coin. */
        final List<Integer> shares = new ArrayList<>();
        /** Who took what, in order. */
        final Map<String, Integer> grabs = new LinkedHashMap<>();
        /** The family it was sent to (fId), 0 for a group's. */
        long fId;

        Red(long redId, String from, String content, int coin, int num) {
            this.redId = redId;
            this.from = from;
            this.content = content;
            this.coin = coin;
            this.num = num;
        }
    }

    private final Map<Long, Red> reds = new ConcurrentHashMap<>();
    private final AtomicLong nextRed = new AtomicLong(1);

    /**
     * Sends an envelope to a group (gId) or family (fId) the sender belongs to: coin coins, taken
     * from the sender's, in num shares, each at least one coin, so num may not exceed coin, and coin
     * may not exceed the cap. The shares are cut at random now. The envelope goes into the chat as
     * a message of the type its row shows (group 137, family 108), content {redId, content}.
     * Answers the envelope as its sender sees it.
     */
    private Map<String, Object> sendRed(Map<String, String> params, HttpExchange exchange, String whereKey, int cap) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        if (empty(params.get(whereKey))) {
            return error(ERR_PARAM, "no " + whereKey, "请求错误");
        }
        boolean family = "fId".equals(whereKey);
        Circle circle = (family ? families : groups).get(number(params.get(whereKey)));
        if (circle == null) {
            return error(ERR_NOT_FOUND, "no " + whereKey + " " + params.get(whereKey), family ? "家族不存在" : "群不存在");
        }
        if (!circle.has(user.uId)) {
            return error(ERR_PARAM, "not a member", family ? "你不是该家族成员" : "你不是群成员");
        }
        long coin = number(params.get("coin"));
        long num = number(params.get("num"));
        if (num < 1 || coin < num) {
            return error(ERR_PARAM, "bad coin or num", "金币总数不能少于红包个数");
        }
        if (coin > cap) {
            return error(ERR_PARAM, "coin over " + cap, "单个红包不能超过" + cap + "金币");
        }
        synchronized (coins) {
            if (coins.getOrDefault(user.uId, 0) < coin) {
                return error(ERR_PARAM, "not enough coins", "金币不足");
            }
            coins.merge(user.uId, (int) -coin, Integer::sum);
        }
        String content = params.get("content");
        Red red = new Red(nextRed.getAndIncrement(), user.uId, content == null ? "" : content, (int) coin, (int) num);
        // num - 1 distinct cut points in 1..coin-1 give num shares of at least one coin
        java.util.TreeSet<Integer> cuts = new java.util.TreeSet<>();
        while (cuts.size() < num - 1) {
            cuts.add(1 + random.nextInt((int) coin - 1));
        }
        int last = 0;
        for (int cut : cuts) {
            red.shares.add(cut - last);
            last = cut;
        }
        red.shares.add((int) coin - last);
        red.fId = family ? circle.id : 0;
        reds.put(red.redId, red);
        Map<String, Object> redContent = new LinkedHashMap<>();
        redContent.put("redId", red.redId);
        redContent.put("content", red.content);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("mId", nextMid.getAndIncrement());
        msg.put("mType", family ? 108 : 137);
        msg.put("content", Json.write(redContent));
        msg.put("time", System.currentTimeMillis() / 1000);
        msg.put(whereKey, circle.id);
        msg.put("from", user.uId);
        if (family) {
            msg.put("user", familyCardOf(circle, user.uId));
        }
        List<Map<String, Object>> messages = family ? familyMsgs : groupMsgs;
        synchronized (messages) {
            messages.add(msg);
        }
        return redAnswer(red, user, exchange, -1);
    }

    /**
     * Credits coin coins to the caller (__standin/coins): only a test or a try calls it, as no app
     * path pays coins in (the billing stand-in pays nothing). Answers the coins held now.
     */
    private Map<String, Object> giveCoins(User user, Map<String, String> params, HttpExchange exchange) {
        long coin = number(params.get("coin"));
        if (coin <= 0) {
            return error(ERR_PARAM, "bad coin", "请求错误");
        }
        Map<String, Object> answer = ok();
        synchronized (coins) {
            answer.put("coinNum", coins.merge(user.uId, (int) coin, Integer::sum));
        }
        return answer;
    }

    private Red red(Map<String, String> params) {
        return reds.get(number(params.get("redId")));
    }

    /** An envelope as the caller sees it. */
    private Map<String, Object> redInfo(User user, Map<String, String> params, HttpExchange exchange) {
        Red red = red(params);
        if (red == null) {
            return error(ERR_NOT_FOUND, "no red " + params.get("redId"), "红包不存在");
        }
        return redAnswer(red, user, exchange, -1);
    }

    /** Takes the next share for the caller and answers the envelope with the status of grab. */
    private Map<String, Object> grabRed(User user, Map<String, String> params, HttpExchange exchange) {
        Red red = red(params);
        if (red == null) {
            return error(ERR_NOT_FOUND, "no red " + params.get("redId"), "红包不存在");
        }
        return redAnswer(red, user, exchange, grab(red, user));
    }

    /** Takes the next share of red for user: status 1 taken now, 2 taken before, 3 none left. */
    private int grab(Red red, User user) {
        int status;
        synchronized (red) {
            if (red.grabs.containsKey(user.uId)) {
                status = 2;
            } else if (red.shares.isEmpty()) {
                status = 3;
            } else {
                red.grabs.put(user.uId, red.shares.get(0));
                coins.merge(user.uId, red.shares.remove(0), Integer::sum);
                status = 1;
            }
        }
        return status;
    }

    /**
     * A family packet picked on the family info screen (wfred/pick, redId): the caller takes the
     * next share as with fm/gred, and is answered as the user who got it (isSelf 1); a packet the
     * caller took before, or with none left, gives nothing and answers why.
     */
    private Map<String, Object> pickRed(User user, Map<String, String> params, HttpExchange exchange) {
        Red red = red(params);
        if (red == null) {
            return error(ERR_NOT_FOUND, "no red " + params.get("redId"), "红包不存在");
        }
        int status = grab(red, user);
        if (status != 1) {
            return error(ERR_PARAM, status == 2 ? "taken before" : "none left", status == 2 ? "你已经领过这个红包了" : "红包已被领完");
        }
        Map<String, Object> answer = ok();
        answer.put("user", profileOf(user, user, exchange));
        return answer;
    }

    /**
     * The envelope with the caller's share (grabCoin), the counts left, its sender and who took
     * what. Status, unless given: 1 the caller took a share, 3 none left, else 0.
     */
    private Map<String, Object> redAnswer(Red red, User viewer, HttpExchange exchange, int status) {
        Map<String, Object> answer = ok();
        synchronized (red) {
            int left = 0;
            for (int share : red.shares) {
                left += share;
            }
            if (status < 0) {
                status = red.grabs.containsKey(viewer.uId) ? 1 : red.shares.isEmpty() ? 3 : 0;
            }
            List<Object> users = new ArrayList<>();
            for (Map.Entry<String, Integer> grab : red.grabs.entrySet()) {
                Map<String, Object> u = profileOf(userByUid(grab.getKey()), viewer, exchange);
                Map<String, Object> userRed = new LinkedHashMap<>();
                userRed.put("grabCoin", grab.getValue());
                u.put("userRed", userRed);
                users.add(u);
            }
            Map<String, Object> userList = new LinkedHashMap<>();
            userList.put("userNum", users.size());
            userList.put("user", users);
            answer.put("redId", red.redId);
            answer.put("content", red.content);
            answer.put("status", status);
            answer.put("totalCoin", red.coin);
            answer.put("leftCoin", left);
            answer.put("grabCoin", red.grabs.getOrDefault(viewer.uId, 0));
            answer.put("totalNum", red.num);
            answer.put("leftNum", red.shares.size());
            answer.put("user", profileOf(userByUid(red.from), viewer, exchange));
            answer.put("userList", userList);
        }
        return answer;
    }
    // ---- settings feedback and the music lists (hellouncle) ----

    /** Feedback received (sys/feedback), oldest first: each with the sender's uId and the fields sent. */
    private static final List<Map<String, String>> feedbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The music lists offered: list name to its tracks (musicId, musicName, tag); files under /__standin/file/. */
    private final Map<String, List<Object[]>> musicLists = new LinkedHashMap<>();

    /** What the feedback box holds, for the people who read it (and the tests). */
    public static List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Keeps the caller's feedback (content, nicName, netType, version); an empty one is refused. */
    private Map<String, Object> feedback(User user, Map<String, String> params, HttpExchange exchange) {
        if (empty(params.get("feedback")) || params.get("feedback").trim().isEmpty()) {
            return error(ERR_PARAM, "empty feedback", "反馈内容不能为空");
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("uId", user.uId);
        for (String field : new String[]{"feedback", "nicName", "netType", "version"}) {
            entry.put(field, params.get(field));
        }
        feedbacks.add(entry);
        return ok();
    }

    /** Two lists of tracks; each track's file is a short tone (8-bit PCM WAV). */
    private void putMusicLists() {
        addMusicList("轻松", new Object[]{101, "Morning", "愉悦"}, new Object[]{102, "Walk", "舒缓"});
        addMusicList("热门", new Object[]{201, "Drums", "动感"});
    }

    private void addMusicList(String name, Object[]... tracks) {
        musicLists.put(name, java.util.Arrays.asList(tracks));
        for (Object[] track : tracks) {
            putFile("music_" + track[0] + ".wav", tone(440 + (Integer) track[0]));
        }
    }

    /** One second of a sine tone at hz, as an 8 kHz mono 8-bit WAV. */
    private static byte[] tone(int hz) {
        int n = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        }
        return b.array();
    }

    /** The music lists (1001005): each with listName and its music (type 0: fetched by downloadUrl). */
    private Map<String, Object> musicLists(Map<String, String> params, HttpExchange exchange) {
        ArrayList<Object> lists = new ArrayList<>();
        for (Map.Entry<String, List<Object[]>> list : musicLists.entrySet()) {
            ArrayList<Object> music = new ArrayList<>();
            for (Object[] track : list.getValue()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("musicId", track[0]);
                item.put("musicName", track[1]);
                item.put("tag", track[2]);
                item.put("type", 0);
                item.put("downloadUrl", fileUrl(exchange, "music_" + track[0] + ".wav"));
                music.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("listName", list.getKey());
            item.put("music", music);
            lists.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("musicList", lists);
        return answer;
    }

    // ---- nearby people (hellouncle) ----

    /**
     * The people around the caller (hu/nearby): every other account that has filled in its profile
     * (a nickname), newest first; online=1 keeps those logged in now, sex 1 or 2 keeps that sex.
     */
    private Map<String, Object> nearby(User viewer, Map<String, String> params, HttpExchange exchange) {
        String sex = params.get("sex");
        boolean onlineOnly = "1".equals(params.get("online"));
        List<User> found = new ArrayList<>();
        for (User user : new java.util.HashSet<>(accounts.values())) {
            if (user == viewer || user.nickName == null || (onlineOnly && !sessions.contains(user.uId))) {
                continue;
            }
            String userSex = profiles.getOrDefault(user.uId, new HashMap<>()).get("sex");
            if (("1".equals(sex) || "2".equals(sex)) && !sex.equals(userSex)) {
                continue;
            }
            found.add(user);
        }
        found.sort((a, b) -> Long.compare(b.bbid, a.bbid));
        ArrayList<Object> users = new ArrayList<>();
        for (User user : found) {
            Map<String, Object> profile = profileOf(user, viewer, exchange);
            @SuppressWarnings("unchecked") Map<String, Object> userBase = (Map<String, Object>) profile.get("userBase");
            // the row shows how far away the user is (both positions held) and the age by the birthday
            Object[] from = positions.get(viewer.uId), to = positions.get(user.uId);
            if (from != null && to != null) {
                userBase.put("position", distanceText((Double) from[0], (Double) from[1], (Double) to[0], (Double) to[1]));
            }
            try {
                java.time.LocalDate born = java.time.LocalDate.parse(String.valueOf(userBase.get("birthday")));
                userBase.put("age", String.valueOf(java.time.Period.between(born, java.time.LocalDate.now()).getYears()));
            } catch (java.time.format.DateTimeParseException e) {
                // no birthday, no age
            }
            users.add(profile);
        }
        Map<String, Object> userList = new LinkedHashMap<>();
        userList.put("userNum", users.size());
        userList.put("user", users);
        userList.put("hasMore", 0);
        Map<String, Object> answer = ok();
        answer.put("forbidMsg", "");
        answer.put("userList", userList);
        return answer;
    }

    /** The great-circle distance between two positions: metres under 1 km, else km to one decimal. */
    private static String distanceText(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        double metres = 2 * 6371000 * Math.asin(Math.sqrt(h));
        return metres < 1000 ? Math.round(metres) + "m" : String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000);
    }

    // ---- whispers (hellouncle) ----

    /** Whispers posted, oldest first: wId, uId, content, picKey (its pictures' keys, comma-joined), cPicKey (its text picture), time. */
    private final List<Map<String, Object>> whispers = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final AtomicLong nextWid = new AtomicLong(1);

    /** Posts the caller's whisper (hu/swhisper); one with neither text nor picture is refused. */
    private Map<String, Object> postWhisper(User user, Map<String, String> params, HttpExchange exchange) {
        String content = params.get("content") == null ? "" : params.get("content").trim();
        if (content.isEmpty() && empty(params.get("picKey"))) {
            return error(ERR_PARAM, "empty whisper", "说点什么吧");
        }
        Map<String, Object> whisper = new LinkedHashMap<>();
        whisper.put("wId", nextWid.getAndIncrement());
        whisper.put("uId", user.uId);
        whisper.put("content", content);
        whisper.put("picKey", params.get("picKey"));
        whisper.put("cPicKey", params.get("cPicKey"));
        whisper.put("timeInt", System.currentTimeMillis() / 1000);
        // with a place (noLocation 0) the whisper shows where the writer's last synced position is
        Object[] at = "0".equals(params.get("noLocation")) ? positions.get(user.uId) : null;
        if (at != null) {
            whisper.put("position", at[2]);
        }
        whispers.add(whisper);
        Map<String, Object> answer = ok();
        answer.put("whisper", whisperOf(whisper, user, exchange));
        return answer;
    }

    /** The recommend flow (hu/whisperreclist): every whisper, newest first, 20 a page below wId. */
    private Map<String, Object> whisperRecList(User viewer, Map<String, String> params, HttpExchange exchange) {
        long below = empty(params.get("wId")) ? Long.MAX_VALUE : Long.parseLong(params.get("wId"));
        ArrayList<Object> page = new ArrayList<>();
        for (int i = whispers.size() - 1; i >= 0 && page.size() < 20; i--) {
            if ((Long) whispers.get(i).get("wId") < below) {
                page.add(whisperOf(whispers.get(i), viewer, exchange));
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("whisper", page);
        list.put("whisperNum", page.size());
        list.put("hasMore", page.size() == 20 ? 1 : 0);
        putNextPage(list, page);
        Map<String, Object> answer = ok();
        answer.put("whisperList", list);
        return answer;
    }

    /** The flows' cursor: the next page is asked for by wId below the last one of this page. */
    private static void putNextPage(Map<String, Object> list, List<Object> page) {
        list.put("pageKey", "wId");
        list.put("pageValue", page.isEmpty() ? null : String.valueOf(((Map<?, ?>) page.get(page.size() - 1)).get("wId")));
    }

    private Map<String, Object> whisperOf(Map<String, Object> whisper, User viewer, HttpExchange exchange) {
        Map<String, Object> item = new LinkedHashMap<>(whisper);
        item.remove("uId");
        User writer = userByUid((String) whisper.get("uId"));
        Map<String, Object> profile = profileOf(writer, viewer, exchange);
        if (item.remove("position") != null) {
            ((Map<String, Object>) profile.get("userBase")).put("position", whisper.get("position"));
        }
        item.put("user", profile);
        // the card shows siglePic: the whisper's text picture, else its first picture; a key is its address
        String pic = !empty((String) whisper.get("cPicKey")) ? (String) whisper.get("cPicKey") : (String) whisper.get("picKey");
        if (!empty(pic)) {
            item.put("siglePic", pic.split(",")[0]);
        }
        return item;
    }

    // ---- blacklist and friends (one-to-one chats) ----

    /** Chats each user has blacked, by uId, in the order added. */
    private final Map<String, List<Long>> blacklists = new ConcurrentHashMap<>();
    /** Reports made on chats: cId, reporter uId, flag and reason type. */
    private final List<String[]> reports = new ArrayList<>();

    /** The chat cId (from "cId", or the blank key the app sends) if uId is one of its two users. */
    private Long ownChat(Map<String, String> params, String uId) {
        String cId = !empty(params.get("cId")) ? params.get("cId") : params.get("");
        try {
            long id = Long.parseLong(cId);
            String[] c = chats.get(id);
            return c != null && (c[0].equals(uId) || c[1].equals(uId)) ? id : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether receiver has blacked the chat cId: its messages no longer reach receiver. */
    private boolean blacked(String receiver, long cId) {
        List<Long> list = blacklists.get(receiver);
        return list != null && list.contains(cId);
    }

    /** Blacks a chat (im/addblack); flag 3 is a report, kept with its reason type, and blacks too. */
    private Map<String, Object> addBlack(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        Long cId = ownChat(params, uId);
        if (cId == null) {
            return error(ERR_NOT_FOUND, "no chat", "会话不存在");
        }
        if ("3".equals(params.get("flag"))) {
            synchronized (reports) {
                reports.add(new String[]{String.valueOf(cId), uId, params.get("flag"), params.get("type")});
            }
        }
        List<Long> list = blacklists.computeIfAbsent(uId, k -> new ArrayList<>());
        synchronized (list) {
            if (!list.contains(cId)) {
                list.add(cId);
            }
        }
        return ok();
    }

    /** The chats the user has blacked, each as that user sees it (1019000). */
    private Map<String, Object> blackList(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        List<Object> chatsOut = new ArrayList<>();
        List<Long> list = blacklists.getOrDefault(uId, new ArrayList<>());
        synchronized (list) {
            for (long cId : list) {
                chatsOut.add(chatFor(cId, uId));
            }
        }
        Map<String, Object> chatList = new LinkedHashMap<>();
        chatList.put("chat", chatsOut);
        Map<String, Object> answer = ok();
        answer.put("chatList", chatList);
        return answer;
    }

    /** Takes a chat off the user's blacklist (1019001). */
    private Map<String, Object> delBlack(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        Long cId = ownChat(params, uId);
        List<Long> list = blacklists.get(uId);
        if (cId == null || list == null) {
            return error(ERR_NOT_FOUND, "not blacked", "不在黑名单中");
        }
        synchronized (list) {
            if (!list.remove(cId)) {
                return error(ERR_NOT_FOUND, "not blacked", "不在黑名单中");
            }
        }
        return ok();
    }

    /** Sets a chat's cType and tells the other side, whose polling brings the chat with its new type. */
    private Map<String, Object> changeChatType(Map<String, String> params, String cType, String notice) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        Long cId = ownChat(params, uId);
        if (cId == null) {
            return error(ERR_NOT_FOUND, "no chat", "会话不存在");
        }
        String[] c = chats.get(cId);
        c[2] = cType;
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("mId", nextMid.getAndIncrement());
        msg.put("mType", 10);
        msg.put("content", notice);
        msg.put("time", System.currentTimeMillis() / 1000);
        msg.put("cId", cId);
        msg.put("iSelf", 0);
        String to = c[0].equals(uId) ? c[1] : c[0];
        List<Map<String, Object>> inbox = inboxes.computeIfAbsent(to, k -> new ArrayList<>());
        synchronized (inbox) {
            inbox.add(msg);
        }
        Map<String, Object> answer = ok();
        answer.put("contentMsg", notice);
        answer.put("shortContentMsg", notice);
        return answer;
    }

    /** Accepts the friend request on the chat (fr/add): the chat becomes a friends' chat (cType 3). */
    private Map<String, Object> friendAccept(Map<String, String> params, HttpExchange exchange) {
        return changeChatType(params, "3", "我们已经是好友了");
    }

    /** Refuses the friend request on the chat (fr/refuse): the chat stays as it is, the applicant is told. */
    private Map<String, Object> friendRefuse(Map<String, String> params, HttpExchange exchange) {
        Long cId = ownChat(params, String.valueOf(params.get("uId")));
        return changeChatType(params, cId == null ? "22" : chats.get(cId)[2], "对方拒绝了你的好友申请");
    }

    /** Ends a friendship (fr/del): the chat goes back to a profile chat (cType 22). */
    private Map<String, Object> friendDelete(Map<String, String> params, HttpExchange exchange) {
        return changeChatType(params, "22", "好友关系已解除");
    }

    // ---- uploads (multipart: text fields, or the cdp "data" field, and file parts) ----

    private final AtomicLong nextFile = new AtomicLong(1);
    /** Video uploads in progress: uploader uId + md5 to the blocks received so far. */
    private final Map<String, byte[][]> videoBlocks = new ConcurrentHashMap<>();

    /** Text parts go into params (a cdp "data" part by its members); file parts into the exchange's "files". */
    private static Map<String, String> multipart(HttpExchange exchange, String type, byte[] raw,
            Map<String, String> params) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        Map<String, byte[]> files = new HashMap<>();
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + boundary, headerEnd);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String headers = text.substring(start, headerEnd);
            byte[] value = java.util.Arrays.copyOfRange(raw, headerEnd + 4, next);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    files.put(name.group(1), value);
                } else {
                    String v = new String(value, StandardCharsets.UTF_8);
                    Map<String, String> cdp = "data".equals(name.group(1)) ? Sign.decodeCdp(v) : null;
                    if (cdp != null) {
                        params.putAll(cdp);
                    } else {
                        params.put(name.group(1), v);
                    }
                }
            }
            pos = next + 2;
        }
        exchange.setAttribute("files", files);
        return params;
    }

    @SuppressWarnings("unchecked")
    private static byte[] file(HttpExchange exchange, String field) {
        Map<String, byte[]> files = (Map<String, byte[]>) exchange.getAttribute("files");
        byte[] bytes = files == null ? null : files.get(field);
        return bytes == null || bytes.length == 0 ? null : bytes;
    }

    /** A picture or voice upload: the file is stored and served; the answer's key is its address. */
    private Map<String, Object> upload(Map<String, String> params, HttpExchange exchange, String field,
            String prefix, String keyName) {
        if (!sessions.contains(String.valueOf(params.get("uId")))) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        byte[] bytes = file(exchange, field);
        if (bytes == null) {
            return error(ERR_PARAM, "no " + field, "上传失败");
        }
        String name = prefix + "_" + nextFile.getAndIncrement();
        putFile(name, bytes);
        Map<String, Object> answer = ok();
        answer.put(keyName, fileUrl(exchange, name));
        answer.put(prefix + "Url", fileUrl(exchange, name)); // picUrl / voiceUrl: where it is shown
        return answer;
    }

    /**
     * One block of a video (s/upvideo): blocks are kept until all blockCount have come; then the
     * whole file must have the md5 sent, and its address is the videoKey. Until then the answer
     * names the next block wanted.
     */
    private Map<String, Object> uploadVideoBlock(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        byte[] block = file(exchange, "videoFile");
        int count, num;
        try {
            count = Integer.parseInt(params.get("blockCount"));
            num = Integer.parseInt(params.get("currBlockNum"));
        } catch (NumberFormatException e) {
            return error(ERR_PARAM, "bad block", "上传失败");
        }
        if (block == null || count < 1 || num < 1 || num > count || empty(params.get("md5"))) {
            return error(ERR_PARAM, "bad block", "上传失败");
        }
        String key = uId + ":" + params.get("md5");
        byte[][] blocks = videoBlocks.computeIfAbsent(key, k -> new byte[count][]);
        if (blocks.length != count) {
            return error(ERR_PARAM, "bad block count", "上传失败");
        }
        blocks[num - 1] = block;
        Map<String, Object> answer = ok();
        for (int i = 0; i < count; i++) {
            if (blocks[i] == null) {
                answer.put("isFinished", 0);
                answer.put("finishedBlockNum", i);
                return answer;
            }
        }
        videoBlocks.remove(key);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        for (byte[] part : blocks) {
            whole.write(part, 0, part.length);
        }
        byte[] video = whole.toByteArray();
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte d : java.security.MessageDigest.getInstance("MD5").digest(video)) {
                md5.append(String.format("%02x", d));
            }
            if (!md5.toString().equalsIgnoreCase(params.get("md5"))) {
                return error(ERR_PARAM, "md5 mismatch", "上传失败");
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String name = "video_" + nextFile.getAndIncrement();
        putFile(name, video);
        answer.put("isFinished", 1);
        answer.put("finishedBlockNum", count);
        answer.put("videoKey", fileUrl(exchange, name));
        return answer;
    }

    // ---- groups and families ----

    /** How many groups one user may be the master of; g/create refuses more. */
    public static final int MAX_OWN_GROUPS = 2;
    static final int GROUP_MAX_NUM = 200;
    static final int GROUP_PAGE = 20;

    private static final class Circle {
        final long id;
        final String name;
        final String picKey;
        final String master;
        /** Member uIds in joining order. */
        final List<String> members = new ArrayList<>();

        Circle(long id, String name, String picKey, String master) {
            this.id = id;
            this.name = name;
            this.picKey = picKey;
            this.master = master;
            members.add(master);
        }

        /** Whether uId is a member now. */
        synchronized boolean has(String uId) {
            return members.contains(uId);
        }
    }

    private final Map<Long, Circle> groups = new ConcurrentHashMap<>();
    private final Map<Long, Circle> families = new ConcurrentHashMap<>();
    private final AtomicLong nextGid = new AtomicLong(1001);
    private final AtomicLong nextFid = new AtomicLong(5001);
    /** Family messages in mId order; each is the message's fields plus "fId" and "from". */
    private final List<Map<String, Object>> familyMsgs = new ArrayList<>();

    private Map<String, Object> userBaseOf(String uId) {
        User u = userByUid(uId);
        Map<String, Object> userBase = new LinkedHashMap<>();
        userBase.put("uId", uId);
        if (u != null) {
            userBase.put("bbid", u.bbid);
            userBase.put("nickName", u.nickName != null ? u.nickName : String.valueOf(u.bbid));
            String sex = profiles.getOrDefault(uId, new HashMap<>()).get("sex");
            if (sex != null) {
                userBase.put("sex", sex);
            }
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userBase", userBase);
        return user;
    }

    private Map<String, Object> groupFor(Circle g, String viewer, HttpExchange exchange) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("gId", g.id);
        group.put("gName", g.name);
        if (!empty(g.picKey)) {
            group.put("picUrl", g.picKey); // the key s/uppic answered is the picture's address
        }
        int male = 0, female = 0;
        synchronized (g) {
            for (String m : g.members) {
                if ("2".equals(profiles.getOrDefault(m, new HashMap<>()).get("sex"))) female++; else male++;
            }
        }
        group.put("maleNum", male);
        group.put("femaleNum", female);
        group.put("maxNum", GROUP_MAX_NUM);
        group.put("masterUser", userBaseOf(g.master));
        Map<String, Object> userGroup = new LinkedHashMap<>();
        boolean joined = g.has(viewer);
        userGroup.put("isJoined", joined ? 1 : 0);
        if (joined) {
            userGroup.put("gUId", Long.parseLong(viewer)); // the member's own gUId, which its leave names
        }
        userGroup.put("isForbided", 0);
        Map<String, Object> user = userBaseOf(viewer);
        user.put("userGroup", userGroup);
        group.put("user", user);
        group.put("isJoined", joined ? 1 : 0);
        group.put("isMaster", g.master.equals(viewer) ? 1 : 0);
        return group;
    }

    private long ownGroups(String uId) {
        return groups.values().stream().filter(g -> g.master.equals(uId)).count();
    }

    /**
     * The group list (1014001), newest first, GROUP_PAGE a page from the cursor "start"; its
     * createInfo says whether the caller may create one more (2) or not (1, with the reason).
     */
    private Map<String, Object> groupList(User user, Map<String, String> params, HttpExchange exchange) {
        List<Circle> all = new ArrayList<>(groups.values());
        all.sort((x, y) -> Long.compare(y.id, x.id));
        int start = empty(params.get("start")) ? 0 : Integer.parseInt(params.get("start"));
        List<Object> page = new ArrayList<>();
        for (int i = start; i < Math.min(all.size(), start + GROUP_PAGE); i++) {
            page.add(groupFor(all.get(i), user.uId, exchange));
        }
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("level", "1");
        level.put("levelHint", "");
        level.put("groupNum", page.size());
        level.put("group", page);
        List<Object> levels = new ArrayList<>();
        levels.add(level);
        Map<String, Object> groupList = new LinkedHashMap<>();
        groupList.put("groupLevel", levels);
        boolean more = start + GROUP_PAGE < all.size();
        groupList.put("hasMore", more ? 1 : 0);
        groupList.put("pageKey", "start");
        groupList.put("pageValue", String.valueOf(start + GROUP_PAGE));
        Map<String, Object> createInfo = new LinkedHashMap<>();
        boolean canCreate = ownGroups(user.uId) < MAX_OWN_GROUPS;
        createInfo.put("canCreate", canCreate ? 2 : 1);
        createInfo.put("createMsg", canCreate ? "" : "最多只能创建" + MAX_OWN_GROUPS + "个群");
        Map<String, Object> nearbyInfo = new LinkedHashMap<>();
        nearbyInfo.put("hasNearby", page.isEmpty() ? 0 : 1);
        nearbyInfo.put("level", "1");
        Map<String, Object> answer = ok();
        answer.put("groupList", groupList);
        answer.put("createInfo", createInfo);
        answer.put("nearbyInfo", nearbyInfo);
        return answer;
    }

    /** Creates a group (1014003) named gName with the caller as master, within MAX_OWN_GROUPS. */
    private Map<String, Object> groupCreate(User user, Map<String, String> params, HttpExchange exchange) {
        String name = params.get("gName");
        if (name == null || name.trim().isEmpty()) {
            return error(ERR_PARAM, "empty gName", "群名称不能为空");
        }
        synchronized (groups) {
            if (ownGroups(user.uId) >= MAX_OWN_GROUPS) {
                return error(ERR_PARAM, "too many groups", "最多只能创建" + MAX_OWN_GROUPS + "个群");
            }
            Circle g = new Circle(nextGid.getAndIncrement(), name.trim(), params.get("picKey"), user.uId);
            groups.put(g.id, g);
            Map<String, Object> answer = ok();
            answer.put("group", groupFor(g, user.uId, exchange));
            return answer;
        }
    }

    /** The members of group gId (1014009), master first. */
    private Map<String, Object> groupUserList(User user, Map<String, String> params, HttpExchange exchange) {
        Circle g = empty(params.get("gId")) ? null : groups.get(Long.parseLong(params.get("gId")));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no group " + params.get("gId"), "群不存在");
        }
        List<Object> users = new ArrayList<>();
        synchronized (g) {
            for (String m : g.members) {
                users.add(groupMember(g, m, user.uId));
            }
        }
        Map<String, Object> answer = ok();
        answer.put("userList", users);
        return answer;
    }

    /** Adds uId to the family or group, as joining does. For tests and the start command. */
    public static void join(boolean family, long id, String uId) {
        Circle c = (family ? instance.families : instance.groups).get(id);
        synchronized (c) {
            if (!c.members.contains(uId)) {
                c.members.add(uId);
            }
        }
    }

    private Map<String, Object> familyFor(Circle f, String viewer, HttpExchange exchange) {
        Map<String, Object> family = new LinkedHashMap<>();
        family.put("fId", f.id);
        family.put("fName", f.name);
        if (!empty(f.picKey)) {
            family.put("picUrl", f.picKey); // the key s/uppic answered is the picture's address
        }
        synchronized (f) {
            family.put("memberNum", f.members.size());
            family.put("isJoined", f.members.contains(viewer) ? 1 : 0);
        }
        family.put("position", f.master.equals(viewer) ? "族长" : "成员");
        family.put("masterUser", userBaseOf(f.master));
        // the viewer's own card, as a group carries it: a polled family replaces the chat's, under which it sends
        family.put("user", familyCardOf(f, viewer));
        return family;
    }

    /** The families the caller belongs to (1030014). */
    private Map<String, Object> familyList(User user, Map<String, String> params, HttpExchange exchange) {
        List<Object> mine = new ArrayList<>();
        for (Circle f : families.values()) {
            if (!f.has(user.uId)) continue;
            mine.add(familyFor(f, user.uId, exchange));
        }
        Map<String, Object> familyList = new LinkedHashMap<>();
        familyList.put("family", mine);
        familyList.put("familyNum", mine.size());
        Map<String, Object> answer = ok();
        answer.put("familyList", familyList);
        return answer;
    }

    /** Creates a family (1030002) named fName with picture picKey; both are needed. */
    private Map<String, Object> familyCreate(User user, Map<String, String> params, HttpExchange exchange) {
        if (empty(params.get("fName")) || params.get("fName").trim().isEmpty() || empty(params.get("picKey"))) {
            return error(ERR_PARAM, "fName and picKey needed", "请填写家族名称和头像");
        }
        Circle f = new Circle(nextFid.getAndIncrement(), params.get("fName").trim(), params.get("picKey"), user.uId);
        families.put(f.id, f);
        Map<String, Object> answer = ok();
        answer.put("family", familyFor(f, user.uId, exchange));
        return answer;
    }

    /**
     * A member sends a message to family fId (1030011); the others read it through fm/msg. The
     * sender gets the family with its own copy (iSelf 1, its user marked isSelf 1, its localMId,
     * the new mId); the server keeps that localMId for the sender's copy that fm/msg gives back.
     */
    private Map<String, Object> familySend(User user, Map<String, String> params, HttpExchange exchange) {
        Circle f = empty(params.get("fId")) ? null : families.get(Long.parseLong(params.get("fId")));
        if (f == null) {
            return error(ERR_NOT_FOUND, "no family " + params.get("fId"), "家族不存在");
        }
        if (!f.has(user.uId)) {
            return error(ERR_PARAM, "not a member", "你不是该家族成员");
        }
        String content = params.get("content");
        if (("1".equals(params.get("mType")) || "101".equals(params.get("mType"))) && (content == null || content.trim().isEmpty())) {
            return error(ERR_PARAM, "empty content", "消息不能为空");
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("mId", nextMid.getAndIncrement());
        msg.put("mType", empty(params.get("mType")) ? 1 : Integer.parseInt(params.get("mType")));
        msg.put("content", content);
        msg.put("time", System.currentTimeMillis() / 1000);
        msg.put("user", familyCardOf(f, user.uId));
        Map<String, Object> stored = new LinkedHashMap<>(msg);
        stored.put("fId", f.id);
        stored.put("from", user.uId);
        if (!empty(params.get("localMId"))) {
            stored.put("localMId", Long.parseLong(params.get("localMId")));
        }
        synchronized (familyMsgs) {
            familyMsgs.add(stored);
        }
        Map<String, Object> own = new LinkedHashMap<>(msg);
        own.put("iSelf", 1);
        Map<String, Object> self = familyCardOf(f, user.uId);
        self.put("isSelf", 1);
        own.put("user", self);
        if (!empty(params.get("localMId"))) {
            own.put("localMId", Long.parseLong(params.get("localMId")));
        }
        List<Object> list = new ArrayList<>();
        list.add(own);
        Map<String, Object> family = familyFor(f, user.uId, exchange);
        family.put("msg", list);
        Map<String, Object> answer = ok();
        answer.put("family", family);
        return answer;
    }

    /**
     * Family messages after lastMId from the caller's families (1030010), by family, newest first
     * as FamilyMessageDao stores them; the caller's own ones are marked iSelf 1, and their user
     * isSelf 1, with the localMId they were sent with (so a copy polled before the send's answer
     * replaces the unsent row). Answers the highest mId read as the next lastMId.
     */
    private Map<String, Object> familyMessages(User user, Map<String, String> params, HttpExchange exchange) {
        long lastMId = empty(params.get("lastMId")) ? 0 : Long.parseLong(params.get("lastMId"));
        long newest = lastMId;
        Map<Long, List<Object>> byFamily = new LinkedHashMap<>();
        synchronized (familyMsgs) {
            for (Map<String, Object> m : familyMsgs) {
                long mId = (Long) m.get("mId");
                Circle f = families.get((Long) m.get("fId"));
                if (mId <= lastMId || f == null) continue;
                if (!f.has(user.uId)) continue;
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.remove("fId");
                copy.put("iSelf", user.uId.equals(copy.remove("from")) ? 1 : 0);
                if (copy.get("iSelf").equals(0)) copy.remove("localMId");
                @SuppressWarnings("unchecked") Map<String, Object> sender = new LinkedHashMap<>((Map<String, Object>) copy.get("user"));
                sender.put("isSelf", copy.get("iSelf"));
                copy.put("user", sender);
                byFamily.computeIfAbsent(f.id, k -> new ArrayList<>()).add(0, copy);
                newest = Math.max(newest, mId);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, List<Object>> e : byFamily.entrySet()) {
            Map<String, Object> family = familyFor(families.get(e.getKey()), user.uId, exchange);
            family.put("msg", e.getValue());
            list.add(family);
        }
        Map<String, Object> familyList = new LinkedHashMap<>();
        familyList.put("family", list);
        familyList.put("familyNum", list.size());
        Map<String, Object> answer = ok();
        answer.put("lastMId", newest);
        answer.put("familyList", familyList);
        return answer;
    }

    private Circle familyOf(Map<String, String> params) {
        return empty(params.get("fId")) ? null : families.get(Long.parseLong(params.get("fId")));
    }

    /** The members of family fId (1030001), founder (role 3) first, the others members (1). */
    private Map<String, Object> familyUserList(User user, Map<String, String> params, HttpExchange exchange) {
        Circle f = familyOf(params);
        if (f == null) {
            return error(ERR_NOT_FOUND, "no family " + params.get("fId"), "家族不存在");
        }
        List<Object> users = new ArrayList<>();
        synchronized (f) {
            for (String m : f.members) {
                Map<String, Object> member = userBaseOf(m);
                Map<String, Object> userFamily = new LinkedHashMap<>();
                boolean founder = f.master.equals(m);
                userFamily.put("roleId", founder ? 3 : 1);
                userFamily.put("roleName", founder ? "族长" : "成员");
                userFamily.put("isJoined", 1);
                member.put("userFamily", userFamily);
                users.add(member);
            }
        }
        Map<String, Object> userList = new LinkedHashMap<>();
        userList.put("userNum", users.size());
        userList.put("user", users);
        userList.put("hasMore", 0);
        Map<String, Object> answer = ok();
        answer.put("tip", f.name + "(" + users.size() + ")");
        answer.put("userList", userList);
        return answer;
    }

    /** The founder removes the members fUIds (comma separated) from family fId (1030008). */
    private Map<String, Object> familyRemoveUsers(User user, Map<String, String> params, HttpExchange exchange) {
        Circle f = familyOf(params);
        if (f == null) {
            return error(ERR_NOT_FOUND, "no family " + params.get("fId"), "家族不存在");
        }
        if (!f.master.equals(user.uId)) {
            return error(ERR_PARAM, "not the founder", "只有族长可以移除成员");
        }
        if (empty(params.get("fUIds"))) {
            return error(ERR_PARAM, "no members chosen", "请选择要移除的成员");
        }
        List<String> out = new ArrayList<>();
        for (String uId : params.get("fUIds").split(",")) {
            if (f.master.equals(uId.trim())) {
                return error(ERR_PARAM, "founder can't be removed", "不能移除族长");
            }
            out.add(uId.trim());
        }
        synchronized (f) {
            if (!f.members.containsAll(out)) {
                return error(ERR_NOT_FOUND, "not a member", "该用户不在家族里");
            }
            f.members.removeAll(out);
        }
        return ok();
    }

    /** Requests to join, by gId: applicant uId to its message, in arrival order. */
    private final Map<Long, Map<String, String>> groupApplies = new ConcurrentHashMap<>();

    /**
     * Asks to join group gId (1014005) with the message applyMsg; the request waits for the
     * master. A member, or one whose request already waits, is refused.
     */
    private Map<String, Object> groupApply(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        Circle g = empty(params.get("gId")) ? null : groups.get(Long.parseLong(params.get("gId")));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no group " + params.get("gId"), "群不存在");
        }
        if (g.has(user.uId)) {
            return error(ERR_PARAM, "already a member", "你已经是群成员了");
        }
        Map<String, String> applies = groupApplies.computeIfAbsent(g.id, k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
        if (applies.putIfAbsent(user.uId, String.valueOf(params.get("applyMsg"))) != null) {
            return error(ERR_PARAM, "already applied", "申请已发送，请等待群主审核");
        }
        return ok();
    }

    /** The requests waiting to join group gId, for tests: applicant uId to its message. */
    public static Map<String, String> groupApplies(long gId) {
        return new LinkedHashMap<>(instance.groupApplies.getOrDefault(gId, new HashMap<>()));
    }

    // ---- uncle2: hot tags (stag/hotlist) ----

    /**
     * Hot tags for users of sex 1 or 2 (both when no sex is sent): the tags users chose (u/update),
     * most chosen first, then the usual tags of that sex not chosen yet.
     */
    private Map<String, Object> stagHotList(Map<String, String> params, HttpExchange exchange) {
        String sex = params.get("sex");
        if (!empty(sex) && !"1".equals(sex) && !"2".equals(sex)) {
            return error(ERR_PARAM, "bad sex", "请求错误");
        }
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, String> profile : profiles.values()) {
            if (!empty(profile.get("stag")) && (empty(sex) || sex.equals(profile.get("sex")))) {
                counts.merge(profile.get("stag"), 1, Integer::sum);
            }
        }
        List<String> names = new ArrayList<>(counts.keySet());
        names.sort((a, b) -> counts.get(b) - counts.get(a));
        java.util.LinkedHashSet<String> usual = new java.util.LinkedHashSet<>();
        if (!"2".equals(sex)) {
            usual.addAll(java.util.Arrays.asList(MALE_STAGS));
        }
        if (!"1".equals(sex)) {
            usual.addAll(java.util.Arrays.asList(FEMALE_STAGS));
        }
        for (String name : usual) {
            if (!counts.containsKey(name)) {
                names.add(name);
            }
        }
        List<Object> list = new ArrayList<>();
        for (String name : names) {
            Map<String, Object> stag = new LinkedHashMap<>();
            stag.put("name", name);
            list.add(stag);
        }
        Map<String, Object> stagList = new LinkedHashMap<>();
        stagList.put("stagNum", list.size());
        stagList.put("stag", list);
        Map<String, Object> answer = ok();
        answer.put("stagList", stagList);
        return answer;
    }

    // ---- topics (t/all) ----

    /** The topics the server offers, in order: tId to tName. */
    private final Map<Long, String> topics = new LinkedHashMap<>();

    private void putTopics() {
        topics.put(1L, "今天的心情");
        topics.put(2L, "周末去哪儿");
        topics.put(3L, "深夜食堂");
    }

    /** All topics (1011001), as topicList.topic, each with tId and tName. */
    private Map<String, Object> allTopics(User user, Map<String, String> params, HttpExchange exchange) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, String> topic : topics.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tId", topic.getKey());
            item.put("tName", topic.getValue());
            list.add(item);
        }
        Map<String, Object> topicList = new LinkedHashMap<>();
        topicList.put("topic", list);
        Map<String, Object> answer = ok();
        answer.put("topicList", topicList);
        return answer;
    }

    // ---- uncle2: a tag's whispers (stag/whisper) ----

    /**
     * The whispers of users who chose the tag "stag" (u/update), newest first, 20 a page below wId,
     * with the tag's name and how many users chose it.
     */
    private Map<String, Object> stagWhispers(User viewer, Map<String, String> params, HttpExchange exchange) {
        String stag = params.get("stag") == null ? "" : params.get("stag").trim();
        if (stag.isEmpty()) {
            return error(ERR_PARAM, "empty stag", "请选择角色");
        }
        int usedNum = 0;
        for (Map<String, String> profile : profiles.values()) {
            if (stag.equals(profile.get("stag"))) {
                usedNum++;
            }
        }
        long below = empty(params.get("wId")) ? Long.MAX_VALUE : Long.parseLong(params.get("wId"));
        ArrayList<Object> page = new ArrayList<>();
        for (int i = whispers.size() - 1; i >= 0 && page.size() < 20; i--) {
            Map<String, String> profile = profiles.get(String.valueOf(whispers.get(i).get("uId")));
            if ((Long) whispers.get(i).get("wId") < below && profile != null && stag.equals(profile.get("stag"))) {
                page.add(whisperOf(whispers.get(i), viewer, exchange));
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("whisper", page);
        list.put("whisperNum", page.size());
        list.put("hasMore", page.size() == 20 ? 1 : 0);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("name", stag);
        info.put("usedNum", usedNum);
        Map<String, Object> answer = ok();
        answer.put("whisperList", list);
        answer.put("stagInfo", info);
        return answer;
    }

    // ---- personality test (hu/paperlist, hu/paper, hu/paperreport, hu/paperexamres) ----

    /** The four traits a paper measures, by optionIndex 1-4: tag, note title, note. */
    private static final String[][] TRAITS = {
            {"感性", "感性型", "凭感觉做决定，重视对方的心情。"},
            {"理性", "理性型", "先想清楚再行动，重视承诺与计划。"},
            {"外向", "外向型", "喜欢热闹，主动表达自己的喜欢。"},
            {"内敛", "内敛型", "慢热含蓄，用行动代替语言。"}};
    /** Options of every question: optionNum, title, points. */
    private static final String[][] TEST_OPTIONS = {{"1", "非常符合", "3"}, {"2", "比较符合", "2"},
            {"3", "不太符合", "1"}, {"4", "完全不符合", "0"}};
    /** Papers by paperId: title, then its questions; question n measures trait n % 4 + 1. */
    private static final String[][] PAPERS = {
            {"恋爱性格测试", "看电影时容易被感动落泪", "约会前会先把行程安排好", "聚会上总是先开口的那个",
                    "喜欢一个人时很少说出口"},
            {"恋爱观进阶测试", "吵架后会先心软", "会为将来存钱做打算", "愿意当众表白", "更喜欢安静的约会",
                    "记得对方说过的每件小事", "分手后能很快理清原因"}};
    /** Each user's latest result (as UserExamResult) and the papers taken, by uId. */
    private final Map<String, Map<String, Object>> examResults = new ConcurrentHashMap<>();
    private final Map<String, Set<Integer>> papersTaken = new ConcurrentHashMap<>();
    /** The file name of each user's latest report picture. */
    private final Map<String, String> paperReports = new ConcurrentHashMap<>();

    private Set<Integer> takenBy(String uId) {
        return papersTaken.computeIfAbsent(uId, k -> ConcurrentHashMap.newKeySet());
    }

    /** A paper opens once the one before it is taken. */
    private boolean paperLocked(String uId, int paperId) {
        return paperId > 1 && !takenBy(uId).contains(paperId - 1);
    }

    /** The user's next paper not taken (0 when all are), and the latest result's index and tag. */
    private void putExamOf(User user, Map<String, Object> userBase) {
        int next = 0;
        for (int id = PAPERS.length; id >= 1; id--) {
            next = takenBy(user.uId).contains(id) ? next : id;
        }
        userBase.put("nextExamPaperId", next);
        Map<String, Object> result = examResults.get(user.uId);
        if (result != null) {
            userBase.put("lastExamPaperId", result.get("lastExamPaperId"));
            userBase.put("lastExamMaxIndex", result.get("lastExamMaxIndex"));
            userBase.put("paperTag", result.get("lastExamTag"));
        }
    }

    /** The papers, each locked or open for the caller, "重新测试" once taken. */
    private Map<String, Object> paperList(User user, Map<String, String> params, HttpExchange exchange) {
        ArrayList<Object> list = new ArrayList<>();
        for (int id = 1; id <= PAPERS.length; id++) {
            Map<String, Object> paper = new LinkedHashMap<>();
            paper.put("paperId", id);
            paper.put("paperTitle", PAPERS[id - 1][0]);
            paper.put("imgUrl", fileUrl(exchange, "paper_" + id + ".png"));
            boolean locked = paperLocked(user.uId, id);
            paper.put("isLock", locked ? 1 : 0);
            paper.put("lockText", locked ? "完成" + PAPERS[id - 2][0] + "后解锁" : "");
            paper.put("paperStatusTag", takenBy(user.uId).contains(id) ? "重新测试" : "开始测试");
            list.add(paper);
        }
        Map<String, Object> answer = ok();
        answer.put("paperList", list);
        return answer;
    }

    /** A paper's questions with their options, unless it is unknown or locked for the caller. */
    private Map<String, Object> paper(User user, Map<String, String> params, HttpExchange exchange) {
        int id = (int) number(params.get("paperId"));
        if (id < 1 || id > PAPERS.length) {
            return error(ERR_NOT_FOUND, "no paper " + params.get("paperId"), "测试不存在");
        }
        if (paperLocked(user.uId, id)) {
            return error(ERR_PARAM, "paper locked", "测试未解锁");
        }
        ArrayList<Object> options = new ArrayList<>();
        for (String[] o : TEST_OPTIONS) {
            Map<String, Object> option = new LinkedHashMap<>();
            option.put("optionNum", o[0]);
            option.put("optionTitle", o[1]);
            options.add(option);
        }
        ArrayList<Object> questions = new ArrayList<>();
        for (int n = 1; n < PAPERS[id - 1].length; n++) {
            Map<String, Object> question = new LinkedHashMap<>();
            question.put("questionNum", n);
            question.put("questionTitle", PAPERS[id - 1][n]);
            question.put("questionOptionList", options);
            questions.add(question);
        }
        Map<String, Object> answer = ok();
        answer.put("paperId", id);
        answer.put("paperTitle", PAPERS[id - 1][0]);
        answer.put("questionList", questions);
        answer.put("questionOptionList", options);
        return answer;
    }

    /**
     * Scores the answer ("2,1,4": one optionNum per question, in order) into the four traits
     * (0-100 each) and keeps it as the caller's latest result; an answer missing a question or
     * naming no option is refused. Answers the report picture's address.
     */
    private Map<String, Object> paperReport(User user, Map<String, String> params, HttpExchange exchange) {
        int id = (int) number(params.get("paperId"));
        if (id < 1 || id > PAPERS.length || paperLocked(user.uId, id)) {
            return error(ERR_NOT_FOUND, "no paper " + params.get("paperId"), "测试不存在");
        }
        String[] picks = String.valueOf(params.get("answer")).split(",", -1);
        if (picks.length != PAPERS[id - 1].length - 1) {
            return error(ERR_PARAM, "answer count", "请回答所有问题");
        }
        int[] points = new int[TRAITS.length];
        int[] most = new int[TRAITS.length];
        for (int n = 1; n <= picks.length; n++) {
            String[] option = null;
            for (String[] o : TEST_OPTIONS) {
                option = o[0].equals(picks[n - 1]) ? o : option;
            }
            if (option == null) {
                return error(ERR_PARAM, "bad option " + picks[n - 1], "请回答所有问题");
            }
            points[n % TRAITS.length] += Integer.parseInt(option[2]);
            most[n % TRAITS.length] += 3;
        }
        LinkedList<Object> traits = new LinkedList<>();
        int maxIndex = 1;
        int maxVal = -1;
        for (int t = 0; t < TRAITS.length; t++) {
            int val = most[t] == 0 ? 0 : points[t] * 100 / most[t];
            Map<String, Object> trait = new LinkedHashMap<>();
            trait.put("optionIndex", t + 1);
            trait.put("optionVal", val);
            trait.put("optionTag", TRAITS[t][0]);
            trait.put("optionNoteTitle", TRAITS[t][1]);
            trait.put("optionNoteContent", TRAITS[t][2]);
            traits.add(trait);
            if (val > maxVal) {
                maxVal = val;
                maxIndex = t + 1;
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("uId", user.uId);
        result.put("nickName", user.nickName == null ? "" : user.nickName);
        result.put("sex", profiles.getOrDefault(user.uId, new HashMap<>()).getOrDefault("sex", ""));
        result.put("lastExamPaperId", id);
        result.put("lastExamPaperTag", PAPERS[id - 1][0]);
        result.put("lastExamVal", (float) maxVal);
        result.put("lastExamMaxIndex", maxIndex);
        result.put("lastExamTag", TRAITS[maxIndex - 1][1]);
        result.put("examResOption", traits);
        String report = "report_" + user.uId + "_" + id + ".png";
        putFile(report, reportPicture(traits));
        examResults.put(user.uId, result);
        paperReports.put(user.uId, report);
        takenBy(user.uId).add(id);
        Map<String, Object> answer = ok();
        answer.put("downloadReportUrl", fileUrl(exchange, report));
        answer.put("shareReportUrl", fileUrl(exchange, report));
        return answer;
    }

    /** A bar per trait, its height the trait's value. */
    private static byte[] reportPicture(List<Object> traits) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 400, 240);
        g.setColor(new java.awt.Color(0xff6f8f));
        for (int t = 0; t < traits.size(); t++) {
            int val = (Integer) ((Map<?, ?>) traits.get(t)).get("optionVal");
            g.fillRect(40 + t * 90, 220 - val * 2, 60, val * 2);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The latest result of the user the hidden key names (or yUId), beside the caller's own: no
     * examYuser when that user has taken no test.
     */
    private Map<String, Object> paperExamResult(User viewer, Map<String, String> params, HttpExchange exchange) {
        String uId = !empty(params.get("yUId")) ? params.get("yUId") : params.get("");
        User user = empty(uId) ? viewer : userByUid(uId);
        if (user == null) {
            return error(ERR_NOT_FOUND, "no user " + uId, "用户不存在");
        }
        Map<String, Object> answer = ok();
        Map<String, Object> self = examResults.get(viewer.uId);
        if (self != null) {
            answer.put("examSelf", self);
        }
        Map<String, Object> result = examResults.get(user.uId);
        if (result != null) {
            answer.put("examYuser", result);
            answer.put("downloadReportUrl", fileUrl(exchange, paperReports.get(user.uId)));
        }
        return answer;
    }

    // ---- imagepage: a whisper's detail, hugs and replies (p/list, s/baobao, s/reply) ----

    /** uIds who hugged each whisper, by wId. */
    private final Map<Long, java.util.Set<String>> hugs = new ConcurrentHashMap<>();
    /** Replies to each whisper, by wId, oldest first: rId, wId, uId, content, floor, timeInt. */
    private final Map<Long, List<Map<String, Object>>> replies = new ConcurrentHashMap<>();
    private final AtomicLong nextRid = new AtomicLong(1);

    private Map<String, Object> whisperById(String wId) {
        for (Map<String, Object> whisper : whispers) {
            if (String.valueOf(whisper.get("wId")).equals(wId)) {
                return whisper;
            }
        }
        return null;
    }

    /** A whisper with its hug and reply counts, and 20 of its replies a page after rId (p/list). */
    private Map<String, Object> whisperDetail(User viewer, Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> whisper = whisperById(params.get("wId"));
        if (whisper == null) {
            return error(ERR_NOT_FOUND, "no such whisper", "内容已删除");
        }
        long wId = (Long) whisper.get("wId");
        java.util.Set<String> huggers = hugs.getOrDefault(wId, java.util.Collections.emptySet());
        List<Map<String, Object>> all = replies.getOrDefault(wId, java.util.Collections.emptyList());
        Map<String, Object> item = whisperOf(whisper, viewer, exchange);
        item.put("baobaoNum", huggers.size());
        item.put("hasBaobao", huggers.contains(viewer.uId) ? 1 : 0);
        item.put("replyNum", all.size());
        long after = empty(params.get("rId")) ? 0 : Long.parseLong(params.get("rId"));
        ArrayList<Object> page = new ArrayList<>();
        boolean more = false;
        for (Map<String, Object> reply : all) {
            if ((Long) reply.get("rId") > after) {
                if (page.size() == 20) {
                    more = true;
                    break;
                }
                Map<String, Object> shown = new LinkedHashMap<>(reply);
                shown.put("user", profileOf(userByUid((String) shown.remove("uId")), viewer, exchange));
                page.add(shown);
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("replyNum", all.size());
        list.put("floorNum", all.size());
        list.put("hasMore", more ? 1 : 0);
        list.put("reply", page);
        Map<String, Object> answer = ok();
        answer.put("whisper", item);
        answer.put("replyList", list);
        return answer;
    }

    /** The caller hugs a whisper once (s/baobao); a second hug is refused. */
    private Map<String, Object> hugWhisper(User user, Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> whisper = whisperById(params.get("wId"));
        if (whisper == null) {
            return error(ERR_NOT_FOUND, "no such whisper", "内容已删除");
        }
        if (!hugs.computeIfAbsent((Long) whisper.get("wId"), k -> ConcurrentHashMap.newKeySet()).add(user.uId)) {
            return error(ERR_PARAM, "already hugged", "已经抱过了");
        }
        return ok();
    }

    /** The caller replies to a whisper (s/reply), optionally to reply rId; a blank reply is refused. */
    private Map<String, Object> replyWhisper(User user, Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> whisper = whisperById(params.get("wId"));
        if (whisper == null) {
            return error(ERR_NOT_FOUND, "no such whisper", "内容已删除");
        }
        String content = params.get("content") == null ? "" : params.get("content").trim();
        if (content.isEmpty()) {
            return error(ERR_PARAM, "empty reply", "说点什么吧");
        }
        List<Map<String, Object>> all = replies.computeIfAbsent((Long) whisper.get("wId"),
                k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("rId", nextRid.getAndIncrement());
        reply.put("wId", whisper.get("wId"));
        reply.put("uId", user.uId);
        reply.put("content", content);
        for (Map<String, Object> to : all) {
            if (String.valueOf(to.get("rId")).equals(params.get("rId"))) {
                reply.put("mainRId", to.get("rId"));
                reply.put("mainRFloor", to.get("floor"));
                reply.put("replyContent", to.get("content"));
            }
        }
        synchronized (all) {
            reply.put("floor", all.size() + 1);
            reply.put("timeInt", System.currentTimeMillis() / 1000);
            all.add(reply);
        }
        Map<String, Object> answer = ok();
        answer.put("rId", reply.get("rId"));
        return answer;
    }
    /** The caller deletes a whisper of their own (s/delete), with its hugs and replies. */
    private Map<String, Object> deleteWhisper(User user, Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> whisper = whisperById(params.get("wId"));
        if (whisper == null) {
            return error(ERR_NOT_FOUND, "no such whisper", "内容已删除");
        }
        if (!user.uId.equals(whisper.get("uId"))) {
            return error(ERR_PARAM, "not the writer", "只能删除自己的悄悄话");
        }
        whispers.remove(whisper);
        hugs.remove(whisper.get("wId"));
        replies.remove(whisper.get("wId"));
        return ok();
    }

    /** The caller deletes a reply of their own (s/delreply) to whisper wId; the others keep their floors. */
    private Map<String, Object> deleteReply(User user, Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> whisper = whisperById(params.get("wId"));
        List<Map<String, Object>> all = whisper == null ? null : replies.get(whisper.get("wId"));
        for (Map<String, Object> reply : all == null ? java.util.Collections.<Map<String, Object>>emptyList() : all) {
            if (String.valueOf(reply.get("rId")).equals(params.get("rId"))) {
                if (!user.uId.equals(reply.get("uId"))) {
                    return error(ERR_PARAM, "not the writer", "只能删除自己的回复");
                }
                all.remove(reply);
                return ok();
            }
        }
        return error(ERR_NOT_FOUND, "no such reply", "回复已删除");
    }

    // ---- group chat: g/send and the groups' part of polling ----

    /** Group messages in mId order; each is the message's fields plus "gId" and "from". */
    private final List<Map<String, Object>> groupMsgs = new ArrayList<>();

    /** Message types whose content is the text typed: text, plain text, text to a member, a call. */
    private static boolean groupTextType(int mType) {
        return mType == 101 || mType == 106 || mType == 107 || mType == 109;
    }

    /** uId as group member gUId (its number; the master is marked 1), seen by viewer. */
    private Map<String, Object> groupMember(Circle g, String uId, String viewer) {
        Map<String, Object> user = userBaseOf(uId);
        Map<String, Object> userGroup = new LinkedHashMap<>();
        userGroup.put("gUId", Long.parseLong(uId));
        userGroup.put("mark", g.master.equals(uId) ? 1 : 0);
        user.put("userGroup", userGroup);
        user.put("isSelf", uId.equals(viewer) ? 1 : 0);
        return user;
    }

    /** The group as viewer sees it, the viewer's own member entry with its gUId. */
    private Map<String, Object> groupChatFor(Circle g, String viewer, HttpExchange exchange) {
        Map<String, Object> group = groupFor(g, viewer, exchange);
        @SuppressWarnings("unchecked") Map<String, Object> user = (Map<String, Object>) group.get("user");
        @SuppressWarnings("unchecked") Map<String, Object> userGroup = (Map<String, Object>) user.get("userGroup");
        userGroup.put("gUId", Long.parseLong(viewer));
        userGroup.put("mark", g.master.equals(viewer) ? 1 : 0);
        return group;
    }

    /**
     * A member sends a message to group gId (1014010); the other members get it through polling.
     * A text type with empty content is refused. The sender gets the group with its own copy
     * (iSelf 1, its localMId, the new mId).
     */
    private Map<String, Object> groupSend(User user, Map<String, String> params, HttpExchange exchange) {
        Circle g = empty(params.get("gId")) ? null : groups.get(Long.parseLong(params.get("gId")));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no group " + params.get("gId"), "群不存在");
        }
        if (!g.has(user.uId)) {
            return error(ERR_PARAM, "not a member", "你不是群成员");
        }
        int mType = empty(params.get("mType")) ? 101 : Integer.parseInt(params.get("mType"));
        String content = params.get("content");
        if (groupTextType(mType) && (content == null || content.trim().isEmpty())) {
            return error(ERR_PARAM, "empty content", "消息不能为空");
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("mId", nextMid.getAndIncrement());
        msg.put("mType", mType);
        msg.put("content", content);
        for (String k : new String[] {"expression", "bubbleId"}) {
            if (!empty(params.get(k))) {
                msg.put(k, params.get(k));
            }
        }
        for (String k : new String[] {"width", "height", "duration"}) {
            if (!empty(params.get(k))) {
                msg.put(k, Integer.parseInt(params.get(k)));
            }
        }
        msg.put("time", System.currentTimeMillis() / 1000);
        Map<String, Object> stored = new LinkedHashMap<>(msg);
        stored.put("gId", g.id);
        stored.put("from", user.uId);
        stored.put("sent", true); // the sender's app holds it from this answer
        synchronized (groupMsgs) {
            groupMsgs.add(stored);
        }
        Map<String, Object> own = new LinkedHashMap<>(msg);
        own.put("iSelf", 1);
        own.put("msgUser", groupMember(g, user.uId, user.uId));
        if (!empty(params.get("localMId"))) {
            own.put("localMId", Long.parseLong(params.get("localMId")));
        }
        List<Object> list = new ArrayList<>();
        list.add(own);
        Map<String, Object> group = groupChatFor(g, user.uId, exchange);
        group.put("msg", list);
        Map<String, Object> answer = ok();
        answer.put("group", group);
        return answer;
    }

    /**
     * Polling (1007001) as getMessages answers it, with the groups' part: each group of the caller
     * with its messages newer than lastMId, newest first as GroupMessageDao stores them (mIds are
     * shared with chat messages, so one lastMId covers both), and lastMId raised to the newest of
     * them. The caller's own are left out only where its app holds them from g/send's answer; the
     * others of its own (an envelope from g/sred) come marked iSelf 1.
     */
    private Map<String, Object> pollWithGroups(Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> answer = getMessages(params, exchange);
        if (!(answer.get("groupList") instanceof Map)) {
            return answer;
        }
        String uId = String.valueOf(params.get("uId"));
        long lastMId = empty(params.get("lastMId")) ? 0 : Long.parseLong(params.get("lastMId"));
        long newest = (Long) answer.get("lastMId");
        Map<Long, List<Object>> byGroup = new LinkedHashMap<>();
        synchronized (groupMsgs) {
            for (Map<String, Object> m : groupMsgs) {
                long mId = (Long) m.get("mId");
                Circle g = groups.get((Long) m.get("gId"));
                if (mId <= lastMId || g == null || uId.equals(m.get("from")) && m.containsKey("sent")) continue;
                if (m.get("to") != null && !uId.equals(m.get("to"))) continue; // a join request: the master's only
                if (!g.has(uId)) continue;
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.remove("gId");
                copy.remove("sent");
                copy.put("iSelf", uId.equals(m.get("from")) ? 1 : 0);
                copy.put("msgUser", groupMember(g, (String) copy.remove("from"), uId));
                byGroup.computeIfAbsent(g.id, k -> new ArrayList<>()).add(0, copy);
                newest = Math.max(newest, mId);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, List<Object>> e : byGroup.entrySet()) {
            Map<String, Object> group = groupChatFor(groups.get(e.getKey()), uId, exchange);
            group.put("msg", e.getValue());
            list.add(group);
        }
        @SuppressWarnings("unchecked") Map<String, Object> groupList = (Map<String, Object>) answer.get("groupList");
        groupList.put("group", list);
        answer.put("lastMId", newest);
        return answer;
    }

    /** Group gId's messages so far, for tests: each message's fields, "from" the sender's uId. */
    public static List<Map<String, Object>> groupMessages(long gId) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (instance.groupMsgs) {
            for (Map<String, Object> m : instance.groupMsgs) {
                if (((Long) m.get("gId")) == gId) out.add(new LinkedHashMap<>(m));
            }
        }
        return out;
    }

    // ---- family info and entering a family's chat (fm/info, fm/red, fm/apply) ----

    /** The viewer's card in family f: role 3 for the founder, 1 for a member, 0 outside it. */
    private Map<String, Object> familyCardOf(Circle f, String uId) {
        Map<String, Object> user = userBaseOf(uId);
        Map<String, Object> userFamily = new LinkedHashMap<>();
        boolean joined = f.has(uId);
        boolean founder = f.master.equals(uId);
        userFamily.put("fId", f.id);
        userFamily.put("fName", f.name);
        userFamily.put("roleId", founder ? 3 : joined ? 1 : 0);
        userFamily.put("roleName", founder ? "族长" : joined ? "成员" : "");
        userFamily.put("fUId", f.master);
        userFamily.put("isJoined", joined ? 1 : 0);
        user.put("userFamily", userFamily);
        return user;
    }

    /** Family fId (1030003): the family, the caller's card in it and its founder. */
    private Map<String, Object> familyInfo(User user, Map<String, String> params, HttpExchange exchange) {
        Circle f = familyOf(params);
        if (f == null) {
            return error(ERR_NOT_FOUND, "no family " + params.get("fId"), "家族不存在");
        }
        List<Object> patriarchs = new ArrayList<>();
        patriarchs.add(familyCardOf(f, f.master));
        Map<String, Object> answer = ok();
        answer.put("family", familyFor(f, user.uId, exchange));
        answer.put("user", familyCardOf(f, user.uId));
        answer.put("patriarchUserList", patriarchs);
        return answer;
    }

    /**
     * The red packets open in family familyId (1030012), those sent there (fm/sred) with shares
     * left, oldest first, each with its sender, its note (toast) and the coins left (amount), and
     * the caller. familyId 0 (a viewer outside the family) asks for none; nor does a non-member.
     * The caller's hp (userWerewolf.userHp), which the screen needs above 0 to let a tap pick, is
     * the picks left to it here: the packets listed that it has taken no share of.
     */
    private Map<String, Object> familyRedList(User user, Map<String, String> params, HttpExchange exchange) {
        Circle f = families.get(number(params.get("familyId")));
        List<Object> open = new ArrayList<>();
        int hp = 0;
        if (f != null && f.has(user.uId)) {
            List<Red> sent = new ArrayList<>(reds.values());
            sent.sort((a, b) -> Long.compare(a.redId, b.redId));
            for (Red red : sent) {
                synchronized (red) {
                    if (red.fId != f.id || red.shares.isEmpty()) continue;
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("redId", red.redId);
                    item.put("amount", red.shares.stream().mapToInt(Integer::intValue).sum());
                    item.put("user", userBaseOf(red.from));
                    item.put("toast", red.content);
                    item.put("leftTime", 0);
                    item.put("redPos", open.size());
                    open.add(item);
                    hp += red.grabs.containsKey(user.uId) ? 0 : 1;
                }
            }
        }
        Map<String, Object> redList = new LinkedHashMap<>();
        redList.put("redNum", open.size());
        redList.put("red", open);
        Map<String, Object> answer = ok();
        answer.put("redList", redList);
        Map<String, Object> caller = userBaseOf(user.uId);
        caller.put("userWerewolf", java.util.Collections.singletonMap("userHp", java.util.Collections.singletonMap("hp", hp)));
        answer.put("user", caller);
        return answer;
    }

    /** The caller enters family fId (1030006) and becomes a member; its chat then reaches it. */
    private Map<String, Object> familyEnter(User user, Map<String, String> params, HttpExchange exchange) {
        Circle f = familyOf(params);
        if (f == null) {
            return error(ERR_NOT_FOUND, "no family " + params.get("fId"), "家族不存在");
        }
        synchronized (f) {
            if (!f.members.contains(user.uId)) {
                f.members.add(user.uId);
            }
        }
        return ok();
    }

    // ---- another user's profile: reports (s/report) and a user's whispers (u/whisperlist) ----

    /** Uploads the app sends without sig (BBCommonHttpRule leaves it off 1007004, 1007005, 1007007). */
    private static final Set<String> UNSIGNED_UPLOADS = new java.util.HashSet<>(java.util.Arrays.asList(
            "s/uppic", "s/upvoice", "s/upvideo"));
    /** The names a report may carry for what it reports (the blank one as the app sends it). */
    private static final String[] REPORTED_KEYS = {"yUId", "wId", "cId", "gId", "mId", ""};
    /** Reports made: the reporter's uId under "reporter", what it names, "type" and "content". */
    private final List<Map<String, String>> contentReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Stores the caller's report (s/report) of a user, whisper, chat, group or picture; a report
     * naming nothing, or a user or whisper the server doesn't hold, is refused.
     */
    private Map<String, Object> reportContent(User user, Map<String, String> params, HttpExchange exchange) {
        Map<String, String> report = new LinkedHashMap<>();
        report.put("reporter", user.uId);
        for (String key : REPORTED_KEYS) {
            if (!empty(params.get(key))) {
                report.put(key, params.get(key));
            }
        }
        if (report.size() == 1) {
            return error(ERR_PARAM, "nothing reported", "举报失败");
        }
        if (report.containsKey("yUId") && userByUid(report.get("yUId")) == null) {
            return error(ERR_NOT_FOUND, "no user " + report.get("yUId"), "用户不存在");
        }
        if (report.containsKey("wId") && whisperById(report.get("wId")) == null) {
            return error(ERR_NOT_FOUND, "no such whisper", "内容已删除");
        }
        for (String key : new String[]{"type", "content"}) {
            if (params.get(key) != null) {
                report.put(key, params.get(key));
            }
        }
        contentReports.add(report);
        return ok();
    }

    /** The whispers user yUId posted (u/whisperlist), newest first, 20 a page below wId. */
    private Map<String, Object> userWhisperList(User viewer, Map<String, String> params, HttpExchange exchange) {
        User user = userByUid(params.get("yUId"));
        if (user == null) {
            return error(ERR_NOT_FOUND, "no user " + params.get("yUId"), "用户不存在");
        }
        long below = empty(params.get("wId")) ? Long.MAX_VALUE : Long.parseLong(params.get("wId"));
        ArrayList<Object> page = new ArrayList<>();
        Object last = null;
        for (int i = whispers.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
            Map<String, Object> whisper = whispers.get(i);
            if (user.uId.equals(whisper.get("uId")) && (Long) whisper.get("wId") < below) {
                page.add(whisperOf(whisper, viewer, exchange));
                last = whisper.get("wId");
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("whisper", page);
        list.put("whisperNum", page.size());
        list.put("hasMore", page.size() == PAGE_SIZE ? 1 : 0);
        list.put("pageKey", "wId");
        list.put("pageValue", last == null ? null : String.valueOf(last));
        Map<String, Object> answer = ok();
        answer.put("whisperList", list);
        return answer;
    }

    // ---- the photo wall (u/update photoKey/photoIndex, photoList in u/profile) ----

    private static final int PHOTO_WALL_SIZE = 6;
    /** Photo wall keys by uId, in slot order. */
    private final Map<String, List<String>> photoWalls = new ConcurrentHashMap<>();

    /**
     * u/update with a photoKey: without photoIndex the picture is added (a full wall refuses it),
     * with one it replaces that slot, and an empty key clears the slot. The other fields go on as
     * u/update stores them.
     */
    private Map<String, Object> updateUserPhotos(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        String key = params.get("photoKey");
        if (user != null && key != null) {
            List<String> wall = photoWalls.computeIfAbsent(user.uId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            synchronized (wall) {
                int index;
                try {
                    index = empty(params.get("photoIndex")) ? -1 : Integer.parseInt(params.get("photoIndex"));
                } catch (NumberFormatException e) {
                    return error(ERR_PARAM, "bad photoIndex", "照片位置错误");
                }
                if (index < 0 && (key.isEmpty() || wall.size() >= PHOTO_WALL_SIZE)) {
                    return error(ERR_PARAM, "photo wall full or empty key", "最多" + PHOTO_WALL_SIZE + "张照片");
                } else if (index < 0) {
                    wall.add(key);
                } else if (index >= wall.size()) {
                    return error(ERR_PARAM, "no photo " + index, "照片位置错误");
                } else if (key.isEmpty()) {
                    wall.remove(index);
                } else {
                    wall.set(index, key);
                }
            }
        }
        return withPhotos(updateUser(params, exchange));
    }

    /** The answer with the photo wall of its user put in userBase.photoList. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> withPhotos(Map<String, Object> answer) {
        Object user = answer.get("user");
        if (!(user instanceof Map)) {
            return answer;
        }
        Map<String, Object> userBase = (Map<String, Object>) ((Map<String, Object>) user).get("userBase");
        List<String> wall = photoWalls.getOrDefault(String.valueOf(userBase.get("uId")), new ArrayList<>());
        List<Object> photos = new ArrayList<>();
        for (int i = 0; i < wall.size(); i++) {
            Map<String, Object> photo = new LinkedHashMap<>();
            photo.put("photoIndex", i);
            photo.put("photoUrl", wall.get(i));
            photos.add(photo);
        }
        userBase.put("photoList", photos);
        return answer;
    }

    // ---- wallet: partner rewards and invites (pt/earning, pt/userlist, pt/invite), donations and
    //      admins (fl/donatelist, z/addadmin, z/deladmin), users who interacted (u/interactuserlist) ----

    /** Percent of what an invited friend donates that is rewarded, in coins, to the friend who invited them. */
    private static final int PARTNER_EARNING_RATE = 10;
    /** How many admins a user may name. */
    private static final int MAX_ADMINS = 2;

    private static final class Donation {
        final long time;
        final String from, to;
        final long coins;

        Donation(long time, String from, String to, long coins) {
            this.time = time;
            this.from = from;
            this.to = to;
            this.coins = coins;
        }
    }

    /** Coin gifts, oldest first. */
    private final List<Donation> donations = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Who invited each user (by uId). */
    private final Map<String, String> inviters = new ConcurrentHashMap<>();
    /** Coins rewarded to each inviter, by the invited friend whose donations earned them, in invite order. */
    private final Map<String, Map<String, Long>> partnerRewards = new ConcurrentHashMap<>();
    /** The admins each user named, in the order named. */
    private final Map<String, Set<String>> admins = new ConcurrentHashMap<>();

    /** A coin gift from one user to another: it counts in the receiver's donate list and rewards the giver's inviter. */
    private void donated(String from, String to, long amount) {
        donations.add(new Donation(System.currentTimeMillis() / 1000, from, to, amount));
        String inviter = inviters.get(from);
        long reward = amount * PARTNER_EARNING_RATE / 100;
        if (inviter != null && reward > 0) {
            synchronized (partnerRewards) {
                partnerRewards.get(inviter).merge(from, reward, Long::sum);
                coins.merge(inviter, (int) reward, Integer::sum);
            }
        }
    }

    private static Map<String, Object> userBaseOf(User user) {
        Map<String, Object> userBase = new LinkedHashMap<>();
        userBase.put("uId", user.uId);
        userBase.put("bbid", user.bbid);
        userBase.put("nickName", user.nickName != null ? user.nickName : String.valueOf(user.bbid));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userBase", userBase);
        return answer;
    }

    /** One page (PAGE_SIZE) of ranked users from the "page" the request names, as a userList. */
    private static Map<String, Object> rankedPage(List<Map<String, Object>> ranked, Map<String, String> params) {
        int page = (int) Math.max(0, number(params.get("page")));
        int from = Math.min(ranked.size(), page * PAGE_SIZE);
        int to = Math.min(ranked.size(), from + PAGE_SIZE);
        Map<String, Object> userList = new LinkedHashMap<>();
        userList.put("userNum", ranked.size());
        userList.put("user", new ArrayList<>(ranked.subList(from, to)));
        userList.put("hasMore", to < ranked.size() ? 1 : 0);
        userList.put("pageKey", "page");
        userList.put("pageValue", String.valueOf(page + 1));
        return userList;
    }

    /** The coins the caller was rewarded, and the guide to entering an inviter while the caller has none. */
    private Map<String, Object> partnerEarning(User user, Map<String, String> params, HttpExchange exchange) {
        long total = 0;
        for (long reward : partnerRewards.getOrDefault(user.uId, new HashMap<>()).values()) {
            total += reward;
        }
        Map<String, Object> answer = ok();
        answer.put("totalCoinNum", total);
        answer.put("showGuide", inviters.containsKey(user.uId) ? 0 : 1);
        answer.put("guideText", "填写邀请你的好友的宝宝号，你每次打赏，好友都得" + PARTNER_EARNING_RATE + "%的金币奖励");
        return answer;
    }

    /** The friends the caller invited, most rewarding first, each with the coins it earned the caller (userPartner). */
    private Map<String, Object> partnerList(User user, Map<String, String> params, HttpExchange exchange) {
        List<Map.Entry<String, Long>> partners;
        synchronized (partnerRewards) {
            partners = new ArrayList<>(partnerRewards.getOrDefault(user.uId, new HashMap<>()).entrySet());
        }
        partners.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (Map.Entry<String, Long> p : partners) {
            Map<String, Object> partner = userBaseOf(userByUid(p.getKey()));
            Map<String, Object> userPartner = new LinkedHashMap<>();
            userPartner.put("rank", ranked.size() + 1);
            userPartner.put("num", p.getValue());
            partner.put("userPartner", userPartner);
            ranked.add(partner);
        }
        Map<String, Object> answer = ok();
        answer.put("userList", rankedPage(ranked, params));
        return answer;
    }

    /** The caller names who invited it by that user's bbid, once; itself, an unknown code or a friend it invited is refused. */
    private Map<String, Object> partnerInvite(User user, Map<String, String> params, HttpExchange exchange) {
        User inviter = null;
        for (User u : accounts.values()) {
            if (String.valueOf(u.bbid).equals(params.get("code"))) {
                inviter = u;
            }
        }
        if (inviter == null) {
            return error(ERR_NOT_FOUND, "no user with code " + params.get("code"), "邀请码不存在");
        }
        if (inviter == user || user.uId.equals(inviters.get(inviter.uId))) {
            return error(ERR_PARAM, "own or invited friend's code", "不能填写自己或你邀请的好友的邀请码");
        }
        synchronized (partnerRewards) {
            if (inviters.putIfAbsent(user.uId, inviter.uId) != null) {
                return error(ERR_PARAM, "inviter already named", "已经填写过邀请码");
            }
            partnerRewards.computeIfAbsent(inviter.uId, k -> new LinkedHashMap<>()).put(user.uId, 0L);
        }
        return ok();
    }

    /**
     * Who gave yUId (the caller when blank) coin gifts, most first: type 2 today, 1 this week, 0
     * ever, with the coins yUId was given in all, whether the list is the caller's own, and
     * which donors it named admins (userZhibo.isAdmin).
     */
    private Map<String, Object> donateList(Map<String, String> params, HttpExchange exchange) {
        User viewer = sessionUser(params);
        String hostId = !empty(params.get("yUId")) && !"null".equals(params.get("yUId")) ? params.get("yUId")
                : viewer != null ? viewer.uId : null;
        if (hostId == null || userByUid(hostId) == null) {
            return error(ERR_NOT_FOUND, "no user " + hostId, "用户不存在");
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        long type = number(params.get("type"));
        java.time.LocalDate since = type == 2 ? today : type == 1 ? today.minusDays(today.getDayOfWeek().getValue() - 1) : null;
        long sinceTime = since == null ? 0 : since.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        Map<String, Long> byDonor = new LinkedHashMap<>();
        long total = 0;
        for (Donation d : donations) {
            if (d.to.equals(hostId)) {
                total += d.coins;
                if (d.time >= sinceTime) {
                    byDonor.merge(d.from, d.coins, Long::sum);
                }
            }
        }
        List<Map.Entry<String, Long>> donors = new ArrayList<>(byDonor.entrySet());
        donors.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Set<String> named = admins.getOrDefault(hostId, java.util.Collections.emptySet());
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (Map.Entry<String, Long> d : donors) {
            Map<String, Object> donor = userBaseOf(userByUid(d.getKey()));
            Map<String, Object> userDonate = new LinkedHashMap<>();
            userDonate.put("rank", ranked.size() + 1);
            userDonate.put("num", d.getValue());
            donor.put("userDonate", userDonate);
            donor.put("userZhibo", java.util.Collections.singletonMap("isAdmin", named.contains(d.getKey()) ? 1 : 0));
            ranked.add(donor);
        }
        Map<String, Object> answer = ok();
        answer.put("userList", rankedPage(ranked, params));
        answer.put("totalGainNum", total);
        answer.put("isSelf", viewer != null && viewer.uId.equals(hostId) ? 1 : 0);
        return answer;
    }

    /** The caller names yUId an admin (isSucc 1); beyond MAX_ADMINS it is refused with the words to show (msg). */
    private Map<String, Object> addAdmin(User user, Map<String, String> params, HttpExchange exchange) {
        User admin = userByUid(params.get("yUId"));
        if (admin == null || admin == user) {
            return error(ERR_NOT_FOUND, "no user " + params.get("yUId"), "用户不存在");
        }
        Set<String> named = admins.computeIfAbsent(user.uId, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
        Map<String, Object> answer = ok();
        synchronized (named) {
            if (!named.contains(admin.uId) && named.size() >= MAX_ADMINS) {
                answer.put("isSucc", 0);
                answer.put("msg", "最多设置" + MAX_ADMINS + "个管理员");
                return answer;
            }
            named.add(admin.uId);
        }
        answer.put("isSucc", 1);
        return answer;
    }

    /** The caller no longer has yUId as an admin. */
    private Map<String, Object> delAdmin(User user, Map<String, String> params, HttpExchange exchange) {
        if (!admins.getOrDefault(user.uId, java.util.Collections.emptySet()).remove(params.get("yUId"))) {
            return error(ERR_NOT_FOUND, "not an admin", "不是管理员");
        }
        return ok();
    }

    /** Who hugged a whisper (interactType 1), else who replied to it with their latest reply's time. */
    private Map<String, Object> interactUserList(User viewer, Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> whisper = whisperById(params.get("wId"));
        if (whisper == null) {
            return error(ERR_NOT_FOUND, "no such whisper", "内容已删除");
        }
        long wId = (Long) whisper.get("wId");
        Map<String, Long> users = new LinkedHashMap<>();
        if (number(params.get("interactType")) == 1) {
            for (String uId : hugs.getOrDefault(wId, java.util.Collections.emptySet())) {
                users.put(uId, 0L);
            }
        } else {
            for (Map<String, Object> reply : replies.getOrDefault(wId, java.util.Collections.emptyList())) {
                users.put((String) reply.get("uId"), (Long) reply.get("timeInt"));
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> u : users.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("timeInt", u.getValue());
            item.put("user", profileOf(userByUid(u.getKey()), viewer, exchange));
            list.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("interactUserNum", list.size());
        answer.put("interactUserInfo", list);
        return answer;
    }

    // ---- launcher: search, push acks, the follow feed of the main tabs ----

    /**
     * Search (1013001): the content is a number, answered with the user of that bbid (resType 2),
     * the group of that gId (3) and the family of that fId (4), each one it names.
     */
    private Map<String, Object> search(User user, Map<String, String> params, HttpExchange exchange) {
        String content = params.get("content") == null ? "" : params.get("content").trim();
        if (content.isEmpty()) {
            return error(ERR_PARAM, "empty content", "请输入搜索内容");
        }
        List<Object> res = new ArrayList<>();
        long number = content.matches("[0-9]{1,18}") ? Long.parseLong(content) : -1;
        for (User u : accounts.values()) {
            if (u.bbid == number) {
                Map<String, Object> rsp = new LinkedHashMap<>();
                rsp.put("resType", 2);
                rsp.put("user", userBaseOf(u.uId));
                res.add(rsp);
            }
        }
        if (groups.containsKey(number)) {
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("resType", 3);
            rsp.put("group", groupFor(groups.get(number), user.uId, exchange));
            res.add(rsp);
        }
        if (families.containsKey(number)) {
            Map<String, Object> rsp = new LinkedHashMap<>();
            rsp.put("resType", 4);
            rsp.put("family", familyFor(families.get(number), user.uId, exchange));
            res.add(rsp);
        }
        Map<String, Object> answer = ok();
        answer.put("resTypeNum", res.size());
        answer.put("res", res);
        return answer;
    }

    /** Pushes each user's device acknowledged (sys/pushack): pushId, fromType, pushType. */
    private final Map<String, List<String>> pushAcks = new ConcurrentHashMap<>();

    /** The device of uId received push pushId; an ack without a pushId is refused. */
    private Map<String, Object> pushAck(User user, Map<String, String> params, HttpExchange exchange) {
        if (number(params.get("pushId")) <= 0) {
            return error(ERR_PARAM, "no pushId", "请求错误");
        }
        pushAcks.computeIfAbsent(user.uId, k -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(params.get("pushId") + ":" + params.get("fromType") + ":" + params.get("pushType"));
        return ok();
    }

    /** The acks the device of uId sent, oldest first, each "pushId:fromType:pushType". */
    public static List<String> pushAcks(String uId) {
        return new ArrayList<>(instance.pushAcks.getOrDefault(uId, new ArrayList<>()));
    }

    /** The newest wId there was when each user's follow flow last showed its first page. */
    private final Map<String, Long> followFlowSeen = new ConcurrentHashMap<>();

    /** The follow flow (hu/whisperfollowlist): whispers of the users the caller follows, newest first, 20 a page below wId. */
    private Map<String, Object> whisperFollowList(User viewer, Map<String, String> params, HttpExchange exchange) {
        long below = empty(params.get("wId")) ? Long.MAX_VALUE : Long.parseLong(params.get("wId"));
        if (below == Long.MAX_VALUE) {
            followFlowSeen.put(viewer.uId, nextWid.get() - 1);
        }
        ArrayList<Object> page = new ArrayList<>();
        for (int i = whispers.size() - 1; i >= 0 && page.size() < 20; i--) {
            Map<String, Object> whisper = whispers.get(i);
            if ((Long) whisper.get("wId") < below && follows(viewer.uId, (String) whisper.get("uId"))) {
                page.add(whisperOf(whisper, viewer, exchange));
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("whisper", page);
        list.put("whisperNum", page.size());
        list.put("hasMore", page.size() == 20 ? 1 : 0);
        putNextPage(list, page);
        Map<String, Object> answer = ok();
        answer.put("whisperList", list);
        return answer;
    }

    /** Polling (1007001) with frWhisperNum: the whispers followed users posted since the caller's follow flow last showed its first page. */
    private Map<String, Object> withFollowWhispers(Map<String, Object> answer, Map<String, String> params) {
        User user = sessionUser(params);
        if (user != null && answer.containsKey("chatList")) {
            long seen = followFlowSeen.getOrDefault(user.uId, 0L);
            int num = 0;
            for (Map<String, Object> whisper : whispers) {
                num += (Long) whisper.get("wId") > seen && follows(user.uId, (String) whisper.get("uId")) ? 1 : 0;
            }
            answer.put("frWhisperNum", num);
        }
        return answer;
    }

    /** Group gId (/g/info) as the caller sees it, with its members, master first. */
    private Map<String, Object> groupInfo(User user, Map<String, String> params, HttpExchange exchange) {
        Circle g = empty(params.get("gId")) ? null : groups.get(Long.parseLong(params.get("gId")));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no group " + params.get("gId"), "群不存在");
        }
        List<Object> users = new ArrayList<>();
        synchronized (g) {
            for (String m : g.members) {
                users.add(groupMember(g, m, user.uId));
            }
        }
        Map<String, Object> answer = ok();
        answer.put("group", groupFor(g, user.uId, exchange));
        answer.put("userList", users);
        return answer;
    }

    /** The master removes the members gUIds (1014006, comma-separated uIds) from group gId, never itself; a member removes itself alone (it leaves). */
    private Map<String, Object> groupRemoveUsers(User user, Map<String, String> params, HttpExchange exchange) {
        Circle g = empty(params.get("gId")) ? null : groups.get(Long.parseLong(params.get("gId")));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no group " + params.get("gId"), "群不存在");
        }
        List<String> removed = empty(params.get("gUIds")) ? new ArrayList<>()
                : java.util.Arrays.asList(params.get("gUIds").split(","));
        boolean leaves = removed.equals(java.util.Collections.singletonList(user.uId)) && g.has(user.uId);
        if (!(g.master.equals(user.uId) || leaves) || removed.isEmpty() || removed.contains(g.master)) {
            return error(ERR_PARAM, "only the master removes others", "没有权限");
        }
        synchronized (g) {
            g.members.removeAll(removed);
        }
        return ok();
    }

    // ---- red envelopes: the lucky box, a coin product offered with coins on top until it expires ----

    /** A lucky box held by owner: buying its coin product before expireTime (seconds) adds rewardNum coins; used once such an order (from 115) is paid. */
    private static final class Lucky {
        final String luckyId;
        final String owner;
        final CoinProduct product;
        final int rewardNum;
        final long expireTime;

        Lucky(String luckyId, String owner, CoinProduct product, int rewardNum, long expireTime) {
            this.luckyId = luckyId;
            this.owner = owner;
            this.product = product;
            this.rewardNum = rewardNum;
            this.expireTime = expireTime;
        }
    }

    private final Map<String, Lucky> luckies = new ConcurrentHashMap<>();
    private final AtomicLong nextLucky = new AtomicLong(1);

    private Map<String, Object> luckyItem(Lucky l) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("itemId", l.product.itemId);
        item.put("name", l.product.coins + "金币");
        item.put("desc", "再送" + l.rewardNum + "金币");
        item.put("price", l.product.priceFen);
        item.put("productId", "coin_" + l.product.coins);
        Map<String, Object> lucky = new LinkedHashMap<>();
        lucky.put("luckyId", l.luckyId);
        lucky.put("luckyType", 1);
        lucky.put("name", "幸运红包");
        lucky.put("rewardNum", l.rewardNum);
        lucky.put("expireTime", l.expireTime);
        lucky.put("isUsed", orders.values().stream().anyMatch(o -> o.uId.equals(l.owner) && o.itemId == l.product.itemId
                && o.from == 115 && o.state == Order.PAID) ? 1 : 0);
        lucky.put("descIn", "购买" + l.product.coins + "金币再送" + l.rewardNum + "金币，剩余");
        lucky.put("item", item);
        return lucky;
    }

    /** What the server would hand out: gives uId a lucky box on coin product itemId with rewardNum coins on top, valid validSecs. */
    private Map<String, Object> giveLucky(User user, Map<String, String> params, HttpExchange exchange) {
        CoinProduct product = coinProduct(number(params.get("itemId")));
        long reward = number(params.get("rewardNum"));
        if (product == null || reward <= 0) {
            return error(ERR_PARAM, "bad itemId or rewardNum", "请求错误");
        }
        Lucky l = new Lucky("L" + nextLucky.getAndIncrement(), user.uId, product, (int) reward,
                System.currentTimeMillis() / 1000 + Math.max(0, number(params.get("validSecs"))));
        luckies.put(l.luckyId, l);
        Map<String, Object> answer = ok();
        answer.put("luckyItem", luckyItem(l));
        return answer;
    }

    /** The lucky box (1022010): the user's own box luckyId as it stands now; another's or an unknown one is not found. */
    private Map<String, Object> lucky(User user, Map<String, String> params, HttpExchange exchange) {
        Lucky l = luckies.get(String.valueOf(params.get("luckyId")));
        if (l == null || !l.owner.equals(user.uId)) {
            return error(ERR_NOT_FOUND, "no lucky " + params.get("luckyId"), "红包不存在");
        }
        Map<String, Object> answer = ok();
        answer.put("luckyItem", luckyItem(l));
        return answer;
    }

    // ---- question games ----

    /** The question bank's version (sys/syncext's conf.questionVersion) and its questions by qId. */
    private static final int QUESTION_VERSION = 1;
    private final Map<String, Map<String, Object>> questions = questionBank();

    /** Classic (qType 1) and private (qType 2) questions, each with the options its asker offers. */
    private static Map<String, Map<String, Object>> questionBank() {
        String[][] bank = {
                {"1", "1", "你最想去哪里旅行", "海边", "山里"},
                {"2", "1", "你更喜欢猫还是狗", "猫", "狗"},
                {"3", "2", "你有没有偷偷喜欢过一个人", "有", "没有"},
                {"4", "2", "你最后一次说谎是什么时候", "今天", "很久以前"}};
        Map<String, Map<String, Object>> questions = new LinkedHashMap<>();
        for (String[] q : bank) {
            Map<String, Object> question = new LinkedHashMap<>();
            question.put("qId", Integer.parseInt(q[0]));
            question.put("qType", Integer.parseInt(q[1]));
            question.put("content", q[2]);
            List<Object> options = new ArrayList<>();
            for (int i = 3; i < q.length; i++) {
                options.add(java.util.Collections.singletonMap("option", q[i]));
            }
            question.put("options", options);
            questions.put(q[0], question);
        }
        return questions;
    }

    /** The question bank (1018000) for a device whose questionVersion differs; none when it has this one. */
    private Map<String, Object> questionList(Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> answer = ok();
        answer.put("questionVersion", QUESTION_VERSION);
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("question", String.valueOf(QUESTION_VERSION).equals(params.get("questionVersion"))
                ? new ArrayList<>() : new ArrayList<>(questions.values()));
        answer.put("questionList", list);
        return answer;
    }

    /**
     * A question (mType 21) names its qId and goes out as the question with its options, the
     * form the receiver shows; an answer (mType 22) must be one of that question's options.
     * Other messages are sent as they are.
     */
    private Map<String, Object> sendQuestionOrAnswer(Api send, Map<String, String> params, HttpExchange exchange) {
        String mType = params.get("mType");
        if (!"21".equals(mType) && !"22".equals(mType)) {
            return send.answer(params, exchange);
        }
        Map<String, Object> question = questions.get(params.get("qId"));
        if (question == null) {
            return error(ERR_PARAM, "no question " + params.get("qId"), "问题不存在");
        }
        Map<String, String> msg = new LinkedHashMap<>(params);
        if ("21".equals(mType)) {
            msg.put("content", Json.write(question));
        } else if (!((List<?>) question.get("options")).contains(java.util.Collections.singletonMap("option", params.get("content")))) {
            return error(ERR_PARAM, "not an option of " + params.get("qId"), "答案错误");
        }
        return send.answer(msg, exchange);
    }

    /**
     * Polling (1007001) also tells the user what it must do before chatting: needTelBind 1 while
     * no phone is bound to the account, needAddPhoto 1 while it has no portrait.
     */
    private Map<String, Object> withChatGates(Map<String, Object> answer, Map<String, String> params) {
        User user = sessionUser(params);
        if (user != null && answer.containsKey("chatList")) {
            answer.put("needTelBind", boundTelKey(user) == null ? 1 : 0);
            answer.put("needAddPhoto", profiles.getOrDefault(user.uId, new HashMap<>()).get("portraitKey") == null ? 1 : 0);
        }
        return answer;
    }

    // ---- friends: friend requests received (hu/frremindlist, fr/add, fr/refuse), recommended users (im/superremind, im/rmdcreatechats) ----

    /** The chat message type of a friend request (FriendApplyActivity sends it on a cType 22 chat). */
    static final int MSG_FRIEND_APPLY = 5;
    /**
     * Answers to friend requests, by cId: {1 accepted or 3 refused, the next mId when answered};
     * a request sent after the answer waits again (0).
     */
    private final Map<Long, long[]> applyAnswers = new ConcurrentHashMap<>();
    /** Users who have made their chats with the users recommended to them (im/rmdcreatechats). */
    private final Set<String> remindChatsMade = ConcurrentHashMap.newKeySet();
    /** How many users im/superremind recommends at most. */
    static final int SUPER_REMIND_MAX = 9;

    /**
     * The friend requests the caller received (hu/frremindlist), newest first, PAGE_SIZE a page
     * below the mId pageKey: per chat its latest request message, with the applicant and the answer
     * given (0 waiting, 1 accepted, 3 refused); remindNum counts those still waiting.
     */
    private Map<String, Object> friendRemindList(User user, Map<String, String> params, HttpExchange exchange) {
        long below = empty(params.get("pageKey")) ? Long.MAX_VALUE : Long.parseLong(params.get("pageKey"));
        Map<Long, Map<String, Object>> latest = new LinkedHashMap<>();
        List<Map<String, Object>> inbox = inboxes.getOrDefault(user.uId, new ArrayList<>());
        synchronized (inbox) {
            for (int i = inbox.size() - 1; i >= 0; i--) {
                Map<String, Object> m = inbox.get(i);
                if (((Number) m.get("mType")).intValue() == MSG_FRIEND_APPLY && (Long) m.get("mId") < below) {
                    latest.putIfAbsent((Long) m.get("cId"), m);
                }
            }
        }
        List<Object> remind = new ArrayList<>();
        int waiting = 0;
        long last = 0;
        for (Map.Entry<Long, Map<String, Object>> e : latest.entrySet()) {
            int status = answerTo(e.getKey(), (Long) e.getValue().get("mId"));
            waiting += status == 0 ? 1 : 0;
            if (remind.size() < PAGE_SIZE) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("cId", e.getKey());
                item.put("applyMsg", e.getValue().get("content"));
                item.put("timeStr", new java.text.SimpleDateFormat("MM-dd HH:mm")
                        .format(new java.util.Date((Long) e.getValue().get("time") * 1000)));
                item.put("status", status);
                item.put("user", chatFor(e.getKey(), user.uId).get("user"));
                remind.add(item);
                last = (Long) e.getValue().get("mId");
            }
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("remindNum", waiting);
        list.put("pageKey", String.valueOf(last));
        list.put("hasMore", latest.size() > remind.size() ? 1 : 0);
        list.put("remind", remind);
        Map<String, Object> answer = ok();
        answer.put("remindList", list);
        return answer;
    }

    /**
     * Accepts (1, fr/add) or refuses (3, fr/refuse) the friend request on chat cId. A request that
     * has its answer already is refused; otherwise the chat changes as fr/add and fr/refuse do.
     */
    private Map<String, Object> answerApply(Map<String, String> params, HttpExchange exchange, int status) {
        String uId = String.valueOf(params.get("uId"));
        Long cId = ownChat(params, uId);
        int given = cId == null ? 0 : answerTo(cId, latestApply(uId, cId));
        if (given != 0) {
            return error(ERR_PARAM, "answered", given == 1 ? "你们已经是好友了" : "已拒绝该申请");
        }
        Map<String, Object> answer = status == 1 ? friendAccept(params, exchange) : friendRefuse(params, exchange);
        if (cId != null && answer.get("error") instanceof Map && Integer.valueOf(OK).equals(((Map<?, ?>) answer.get("error")).get("errno"))) {
            applyAnswers.put(cId, new long[]{status, nextMid.get()});
        }
        return answer;
    }

    /** The answer given to the request mId on chat cId: 0 if none was given after it came. */
    private int answerTo(long cId, long mId) {
        long[] a = applyAnswers.get(cId);
        return a != null && mId < a[1] ? (int) a[0] : 0;
    }

    /** The mId of the latest friend request uId received on chat cId, -1 if none. */
    private long latestApply(String uId, long cId) {
        List<Map<String, Object>> inbox = inboxes.getOrDefault(uId, new ArrayList<>());
        synchronized (inbox) {
            for (int i = inbox.size() - 1; i >= 0; i--) {
                Map<String, Object> m = inbox.get(i);
                if ((Long) m.get("cId") == cId && ((Number) m.get("mType")).intValue() == MSG_FRIEND_APPLY) {
                    return (Long) m.get("mId");
                }
            }
        }
        return -1;
    }

    /** Whether the two users have a chat. */
    private boolean haveChat(String a, String b) {
        return chatOfPair.containsKey(a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a);
    }

    /**
     * Users recommended to the caller (1007012 im/superremind): the newest accounts with a
     * nickname that the caller has no chat with yet, at most SUPER_REMIND_MAX, each shown with its
     * tag (its nickname without one); hasCreateChat 1 once the caller made chats with them.
     */
    private Map<String, Object> superRemind(User user, Map<String, String> params, HttpExchange exchange) {
        List<User> others = new ArrayList<>();
        for (User u : accounts.values()) {
            if (!u.uId.equals(user.uId) && u.nickName != null && !haveChat(user.uId, u.uId)) {
                others.add(u);
            }
        }
        others.sort((x, y) -> Long.compare(Long.parseLong(y.uId), Long.parseLong(x.uId)));
        List<Object> users = new ArrayList<>();
        for (User u : others.subList(0, Math.min(others.size(), SUPER_REMIND_MAX))) {
            Map<String, Object> profile = profileOf(u, user, exchange);
            String stag = profiles.getOrDefault(u.uId, new HashMap<>()).get("stag");
            Map<String, Object> remind = new LinkedHashMap<>();
            remind.put("superRemindShowText", empty(stag) ? u.nickName : stag);
            profile.put("userSuperRemind", remind);
            users.add(profile);
        }
        Map<String, Object> answer = ok();
        answer.put("hasCreateChat", remindChatsMade.contains(user.uId) ? 1 : 0);
        answer.put("userList", users);
        return answer;
    }

    /**
     * Makes the caller's chats (cType 22) with the recommended users remindUIds (1007013,
     * "5,9,"), once: each shows in both users' polling with a notice. None valid, or made
     * already, is refused.
     */
    private Map<String, Object> remindCreateChats(User user, Map<String, String> params, HttpExchange exchange) {
        List<String> with = new ArrayList<>();
        for (String uId : String.valueOf(params.get("remindUIds")).split(",")) {
            if (!uId.trim().isEmpty() && !uId.trim().equals(user.uId) && userByUid(uId.trim()) != null && !with.contains(uId.trim())) {
                with.add(uId.trim());
            }
        }
        if (with.isEmpty()) {
            return error(ERR_PARAM, "nobody", "没有可以打招呼的人");
        }
        if (!remindChatsMade.add(user.uId)) {
            return error(ERR_PARAM, "made already", "今天已经打过招呼了");
        }
        for (String to : with) {
            String pair = user.uId.compareTo(to) < 0 ? user.uId + ":" + to : to + ":" + user.uId;
            long cId = chatOfPair.computeIfAbsent(pair, k -> {
                long id = nextCid.getAndIncrement();
                chats.put(id, new String[]{user.uId, to, "22"});
                return id;
            });
            for (String side : new String[]{user.uId, to}) {
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("mId", nextMid.getAndIncrement());
                msg.put("mType", 10);
                msg.put("content", "你们可以开始聊天了");
                msg.put("time", System.currentTimeMillis() / 1000);
                msg.put("cId", cId);
                msg.put("iSelf", 0);
                List<Map<String, Object>> inbox = inboxes.computeIfAbsent(side, k -> new ArrayList<>());
                synchronized (inbox) {
                    inbox.add(msg);
                }
            }
        }
        return ok();
    }

    /**
     * A name for the caller's next group (1014016 g/recommendname): its nickname's group, numbered
     * past the names of the groups it is master of already.
     */
    private Map<String, Object> groupRecommendName(User user, Map<String, String> params, HttpExchange exchange) {
        String base = (user.nickName != null ? user.nickName : String.valueOf(user.bbid)) + "的群";
        Set<String> taken = new java.util.HashSet<>();
        for (Circle g : groups.values()) {
            if (g.master.equals(user.uId)) {
                taken.add(g.name);
            }
        }
        String name = base;
        for (int n = 2; taken.contains(name); n++) {
            name = base + n;
        }
        Map<String, Object> answer = ok();
        answer.put("gName", name);
        return answer;
    }

    /** What sharing group gId carries on each channel (1014004 g/share): its name and picture. */
    private Map<String, Object> groupShare(User user, Map<String, String> params, HttpExchange exchange) {
        Circle g = empty(params.get("gId")) ? null : groups.get(Long.parseLong(params.get("gId")));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no group " + params.get("gId"), "群不存在");
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("title", g.name);
        item.put("content", "快来加入群「" + g.name + "」");
        if (!empty(g.picKey)) {
            item.put("picUrl", g.picKey); // the key s/uppic answered is the picture's address
        }
        Map<String, Object> share = new LinkedHashMap<>();
        for (String channel : new String[]{"weixin", "moments", "weibo", "qq", "qzone"}) {
            share.put(channel, item);
        }
        Map<String, Object> answer = ok();
        answer.put("share", share);
        return answer;
    }

    /** The group message type of a join request; it reaches the master only. */
    static final int MSG_GROUP_APPLY = 116;

    /**
     * Asks to join a group (1014005) as g/apply does; the request also reaches the master as a
     * group message (type 116) from the applicant, which the master's members screen agrees to.
     */
    private Map<String, Object> applyToGroup(Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> answer = groupApply(params, exchange);
        if (!Integer.valueOf(OK).equals(((Map<?, ?>) answer.get("error")).get("errno"))) {
            return answer;
        }
        Circle g = groups.get(Long.parseLong(params.get("gId")));
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("mId", nextMid.getAndIncrement());
        msg.put("mType", MSG_GROUP_APPLY);
        msg.put("content", params.get("applyMsg"));
        msg.put("time", System.currentTimeMillis() / 1000);
        msg.put("gId", g.id);
        msg.put("from", String.valueOf(params.get("uId")));
        msg.put("to", g.master);
        synchronized (groupMsgs) {
            groupMsgs.add(msg);
        }
        return answer;
    }

    /**
     * The master agrees to the join request mId of group gId (g/adduser): its applicant becomes a
     * member. Only the master may; one who is a member already is refused.
     */
    private Map<String, Object> groupAddUser(User user, Map<String, String> params, HttpExchange exchange) {
        Circle g = empty(params.get("gId")) ? null : groups.get(Long.parseLong(params.get("gId")));
        if (g == null || !g.master.equals(user.uId)) {
            return error(ERR_PARAM, "only the master adds members", "没有权限");
        }
        String applicant = null;
        synchronized (groupMsgs) {
            for (Map<String, Object> m : groupMsgs) {
                if (String.valueOf(m.get("mId")).equals(params.get("mId")) && ((Long) m.get("gId")) == g.id
                        && Integer.valueOf(MSG_GROUP_APPLY).equals(m.get("mType"))) {
                    applicant = (String) m.get("from");
                }
            }
        }
        if (applicant == null) {
            return error(ERR_NOT_FOUND, "no request " + params.get("mId"), "申请不存在");
        }
        synchronized (g) {
            if (g.members.contains(applicant)) {
                return error(ERR_PARAM, "already a member", "对方已经是群成员了");
            }
            g.members.add(applicant);
        }
        Map<String, String> applies = groupApplies.get(g.id);
        if (applies != null) {
            applies.remove(applicant);
        }
        return ok();
    }

    // ---- settings: the official account, log levels, rate-us and app-download campaigns, positions ----

    private static final String OFFICIAL_NAME = "Hello大叔";
    /** The official account users chat with from help and contact us; it never logs in. Its uId is below the users'. */
    private final User official = accounts.computeIfAbsent("official", k -> new User("10000", 8000000L, 1));
    /** The log level each user's app is told in polling (above 1 opens the app's debug tools). */
    private final Map<String, Integer> logLevels = new ConcurrentHashMap<>();
    /** While true, users who haven't gone to rate the app yet are asked to (bolGoEvaluate). */
    private volatile boolean rateCampaign;
    private final Set<String> rated = ConcurrentHashMap.newKeySet();
    /** The app download guide offered to every device, as JSON text; null for none. */
    private volatile String downloadGuide;
    /** Each user's last position: latitude, longitude, the place name shown, places nearby. */
    private final Map<String, Object[]> positions = new ConcurrentHashMap<>();

    /** The operator sets the log level of uId's app; it reaches the app by its next poll. */
    public static void setLogLevel(String uId, int level) {
        instance.logLevels.put(uId, level);
    }

    /** The operator starts or ends the "rate us for a red packet" campaign. */
    public static void setRateCampaign(boolean on) {
        instance.rateCampaign = on;
    }

    /** Whether uId went to rate the app (sys/evaluate). */
    public static boolean hasRated(String uId) {
        return instance.rated.contains(uId);
    }

    /** The operator offers an app (text, download url, url scheme it opens by) or, with null text, none. */
    public static void setDownloadGuide(String text, String url, String scheme) {
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("text", text);
        guide.put("url", url);
        guide.put("url_schema", scheme);
        instance.downloadGuide = text == null ? null : Json.write(guide);
    }

    /** uId's last position as {latitude, longitude, show}, or null. */
    public static Object[] position(String uId) {
        return instance.positions.get(uId);
    }

    /** sys/syncext with the official account, and the campaigns that are on for the caller. */
    private Map<String, Object> syncextWithCampaigns(Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> answer = syncext(params, exchange);
        @SuppressWarnings("unchecked") Map<String, Object> conf = (Map<String, Object>) answer.get("conf");
        if (conf != null) {
            conf.put("bbChatYUId", official.uId);
            conf.put("bbChatNickName", OFFICIAL_NAME);
            boolean ask = rateCampaign && sessions.contains(params.get("uId")) && !rated.contains(params.get("uId"));
            conf.put("bolGoEvaluate", ask ? 1 : 0);
            conf.put("bolAppDownloadGuide", downloadGuide != null ? 1 : 0);
            conf.put("appDownloadGuide", downloadGuide);
        }
        return answer;
    }

    /** Polling with the log level set for the caller's app. */
    private Map<String, Object> pollWithLogLevel(Map<String, String> params, HttpExchange exchange) {
        Map<String, Object> answer = pollWithGroups(params, exchange);
        if (answer.containsKey("lastMId")) {
            answer.put("logLevel", logLevels.getOrDefault(String.valueOf(params.get("uId")), 0));
        }
        return answer;
    }

    /** The caller went to rate the app (1001008): it isn't asked again. */
    private Map<String, Object> evaluate(User user, Map<String, String> params, HttpExchange exchange) {
        rated.add(user.uId);
        return ok();
    }

    /**
     * The caller's position (1004003): kept when it carries coordinates, the place name and the
     * places nearby taken from the address the app sent; answered with the position the server
     * holds for the caller, so a request without coordinates gets the last one (none: an error).
     */
    private Map<String, Object> syncPosition(User user, Map<String, String> params, HttpExchange exchange) {
        double lat = empty(params.get("latitude")) ? Double.NaN : Double.parseDouble(params.get("latitude"));
        double lon = empty(params.get("longitude")) ? Double.NaN : Double.parseDouble(params.get("longitude"));
        if (Math.abs(lat) <= 90 && Math.abs(lon) <= 180) {
            Map<String, String> address = Sign.parseObject(params.getOrDefault("position", "{}"));
            if (address == null) {
                address = new HashMap<>();
            }
            List<String> pois = new ArrayList<>();
            java.util.regex.Matcher poi = java.util.regex.Pattern.compile("\"name\":\"([^\"]*)\"").matcher(address.getOrDefault("poiList", ""));
            while (poi.find()) pois.add(poi.group(1));
            positions.put(user.uId, new Object[]{lat, lon, address.getOrDefault("show", ""), pois});
        }
        Object[] at = positions.get(user.uId);
        if (at == null) {
            return error(ERR_PARAM, "no position", "定位失败");
        }
        Map<String, Object> gps = new LinkedHashMap<>();
        gps.put("latitude", String.valueOf(at[0]));
        gps.put("longitude", String.valueOf(at[1]));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("show", at[2]);
        info.put("poiList", at[3]);
        Map<String, Object> answer = ok();
        answer.put("gps", gps);
        answer.put("positionInfo", info);
        return answer;
    }

    // ---- media: the image wall's reports ----

    /** The reports uId has made so far, for tests. */
    public static List<Map<String, String>> reports(String uId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : instance.contentReports) if (uId.equals(r.get("reporter"))) out.add(r);
        return out;
    }
}
