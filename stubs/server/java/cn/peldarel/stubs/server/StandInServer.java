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
        apis.put("sys/syncext", this::syncext);
        apis.put("sys/sync", this::sync);
        apis.put("pay/new", this::payNew);
        apis.put("pay/result", this::payResult);
        apis.put("expr/list", this::exprList);
        apis.put("expr/detail", this::exprDetail);
        putExpressionPacks();
        apis.put("u/telbindcheck", this::telBindCheck);
        apis.put("u/telbind", this::telBind);
        apis.put("u/teldisbind", this::telDisbind);
        apis.put("im/send2", this::sendChatMessage);
        apis.put("im/getmsg", this::getMessages);
        putFonts();
        apis.put("u/update", this::updateUser);
        apis.put("u/profile", this::userProfile);
        // groups and families
        apis.put("g/nearby", this::groupList);
        apis.put("g/create", this::groupCreate);
        apis.put("g/userlist", this::groupUserList);
        apis.put("g/apply", this::groupApply);
        apis.put("fm/list", this::familyList);
        apis.put("fm/create", this::familyCreate);
        apis.put("fm/smsg", this::familySend);
        apis.put("fm/msg", this::familyMessages);
        apis.put("fm/userlist", this::familyUserList);
        apis.put("fm/deluser", this::familyRemoveUsers);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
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
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/", "");
            if (path.startsWith("__standin/file/")) {
                serveFile(exchange, files.get(path.substring("__standin/file/".length())));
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
            } else if (!Sign.verify(params)) {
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
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(readAll(in), StandardCharsets.UTF_8);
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
        return params;
    }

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
        Map<String, Object> answer = ok();
        answer.put("conf", conf);
        answer.put("telConf", new LinkedHashMap<>());
        answer.put("wfAppConfig", new LinkedHashMap<>());
        answer.put("fmAppConfig", new LinkedHashMap<>());
        return answer;
    }

    /**
     * Sync of a logged-in user (1001000): the network strategy (native library for requests and
     * downloads), error thresholds and backup hosts, which are this server's own address.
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

    /** pay/new (1021000): a new open order for the item, for pType's payment channel. */
    private Map<String, Object> payNew(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        if (!sessions.contains(uId)) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        long itemId = number(params.get("itemId"));
        long pType = number(params.get("pType"));
        if (itemId <= 0 || pType <= 0) {
            return error(ERR_PARAM, "bad itemId or pType", "商品不存在");
        }
        String orderId = String.format("%d%08d", System.currentTimeMillis() / 1000, nextOrder.getAndIncrement());
        orders.put(orderId, new Order(orderId, uId, itemId, (int) pType, (int) Math.max(0, number(params.get("from")))));
        Map<String, Object> answer = ok();
        answer.put("orderId", orderId);
        return answer;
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
    private Map<String, Object> telBindCheck(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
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
    private Map<String, Object> telBind(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        String sent = smsCodes.get(phoneKey(params));
        if (sent == null || !sent.equals(params.get("verifyCode"))) {
            return error(ERR_VERIFY_CODE, "verify code error", "验证码错误");
        }
        smsCodes.remove(phoneKey(params));
        String old = boundTelKey(user);
        if (old != null) {
            accounts.remove(old, user);
        }
        accounts.put(telKey(params), user);
        return ok();
    }

    /** Unbinds the caller's number. */
    private Map<String, Object> telDisbind(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        String old = boundTelKey(user);
        if (old == null || !accounts.remove(old, user)) {
            return error(ERR_PARAM, "no phone bound", "未绑定手机号");
        }
        return ok();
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
     * messages newest first, and the new lastMId. A uId not logged in gets invalid 1.
     */
    private Map<String, Object> getMessages(Map<String, String> params, HttpExchange exchange) {
        String uId = String.valueOf(params.get("uId"));
        Map<String, Object> answer = ok();
        answer.put("serverTime", System.currentTimeMillis() / 1000);
        if (!sessions.contains(uId)) {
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
            "schoolEnrollment", "homeFirst", "homeSecond", "height", "weight"};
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
            userBase.put("portraitUrl", fileUrl(exchange, profile.get("portraitKey")));
        }
        String bound = boundTelKey(user);
        if (bound != null && user == viewer) {
            userBase.put("phoneNum", bound.substring(bound.indexOf(' ') + 1));
        }
        userBase.put("bolNew", user.nickName == null ? 1 : 0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userBase", userBase);
        answer.put("isSelf", user == viewer ? 1 : 0);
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
            group.put("picUrl", fileUrl(exchange, g.picKey));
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
        boolean joined;
        synchronized (g) {
            joined = g.members.contains(viewer);
        }
        userGroup.put("isJoined", joined ? 1 : 0);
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
    private Map<String, Object> groupList(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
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
    private Map<String, Object> groupCreate(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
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
    private Map<String, Object> groupUserList(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        Circle g = empty(params.get("gId")) ? null : groups.get(Long.parseLong(params.get("gId")));
        if (g == null) {
            return error(ERR_NOT_FOUND, "no group " + params.get("gId"), "群不存在");
        }
        List<Object> users = new ArrayList<>();
        synchronized (g) {
            for (String m : g.members) {
                Map<String, Object> member = userBaseOf(m);
                Map<String, Object> userGroup = new LinkedHashMap<>();
                userGroup.put("gUId", Long.parseLong(m));
                userGroup.put("isMaster", g.master.equals(m) ? 1 : 0);
                member.put("userGroup", userGroup);
                users.add(member);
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
            family.put("picUrl", fileUrl(exchange, f.picKey));
        }
        synchronized (f) {
            family.put("memberNum", f.members.size());
            family.put("isJoined", f.members.contains(viewer) ? 1 : 0);
        }
        family.put("position", f.master.equals(viewer) ? "族长" : "成员");
        family.put("masterUser", userBaseOf(f.master));
        return family;
    }

    /** The families the caller belongs to (1030014). */
    private Map<String, Object> familyList(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        List<Object> mine = new ArrayList<>();
        for (Circle f : families.values()) {
            synchronized (f) {
                if (!f.members.contains(user.uId)) continue;
            }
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
    private Map<String, Object> familyCreate(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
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
     * sender gets the family with its own copy (iSelf 1, its localMId, the new mId).
     */
    private Map<String, Object> familySend(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        Circle f = empty(params.get("fId")) ? null : families.get(Long.parseLong(params.get("fId")));
        if (f == null) {
            return error(ERR_NOT_FOUND, "no family " + params.get("fId"), "家族不存在");
        }
        synchronized (f) {
            if (!f.members.contains(user.uId)) {
                return error(ERR_PARAM, "not a member", "你不是该家族成员");
            }
        }
        String content = params.get("content");
        if ("1".equals(params.get("mType")) && (content == null || content.trim().isEmpty())) {
            return error(ERR_PARAM, "empty content", "消息不能为空");
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("mId", nextMid.getAndIncrement());
        msg.put("mType", empty(params.get("mType")) ? 1 : Integer.parseInt(params.get("mType")));
        msg.put("content", content);
        msg.put("time", System.currentTimeMillis() / 1000);
        msg.put("user", userBaseOf(user.uId));
        Map<String, Object> stored = new LinkedHashMap<>(msg);
        stored.put("fId", f.id);
        stored.put("from", user.uId);
        synchronized (familyMsgs) {
            familyMsgs.add(stored);
        }
        Map<String, Object> own = new LinkedHashMap<>(msg);
        own.put("iSelf", 1);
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
     * Family messages after lastMId from the caller's families (1030010), by family; the caller's
     * own ones are marked iSelf 1. Answers the highest mId read as the next lastMId.
     */
    private Map<String, Object> familyMessages(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
        long lastMId = empty(params.get("lastMId")) ? 0 : Long.parseLong(params.get("lastMId"));
        long newest = lastMId;
        Map<Long, List<Object>> byFamily = new LinkedHashMap<>();
        synchronized (familyMsgs) {
            for (Map<String, Object> m : familyMsgs) {
                long mId = (Long) m.get("mId");
                Circle f = families.get((Long) m.get("fId"));
                if (mId <= lastMId || f == null) continue;
                synchronized (f) {
                    if (!f.members.contains(user.uId)) continue;
                }
                Map<String, Object> copy = new LinkedHashMap<>(m);
                copy.remove("fId");
                copy.put("iSelf", user.uId.equals(copy.remove("from")) ? 1 : 0);
                byFamily.computeIfAbsent(f.id, k -> new ArrayList<>()).add(copy);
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
    private Map<String, Object> familyUserList(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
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
    private Map<String, Object> familyRemoveUsers(Map<String, String> params, HttpExchange exchange) {
        User user = sessionUser(params);
        if (user == null) {
            return error(ERR_NOT_LOGGED_IN, "not logged in", "未登录");
        }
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
        synchronized (g) {
            if (g.members.contains(user.uId)) {
                return error(ERR_PARAM, "already a member", "你已经是群成员了");
            }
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
}
