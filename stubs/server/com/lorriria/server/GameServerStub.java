// Stand-in for the game's server (the pack API that InitHttp and BiReport post to, and the SDK API of
// ModoLoginService/ModoPackService), not the real server: a MockWebServer on 127.0.0.1 whose Dispatcher
// computes each answer from its request. The app finds it only through the SDK_URL_KEY preference.
package com.lorriria.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Answers every request to a local MockWebServer by its path: each request is logged, a path armed
 * by failNext fails once with the given HTTP code, and the rest are routed in dispatch to fixed or
 * request-built JSON. Parameters merge query, form or JSON body fields and a token header. Login
 * paths mint tokens through issueToken and keep them in users, and the token-checking paths answer
 * with a status 1, code 401 body when the token is not among them. setMaintenance changes the
 * config answer, and paths under game/ return a small HTML page.
 */
public class GameServerStub extends Dispatcher {

    /** Every request as "METHOD path body", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Settings handed to the app: app id, game id, store version, game URL (null: this server's game/index.html). */
    public String appId = "1001";
    public String storeVersion = "1.2.0";
    public String gameId = "1";
    public String gameUrl;
    public String messageSwitch = "open";

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>(); // token -> user
    private final Map<String, String> accounts = new HashMap<>();                   // account -> userId
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();
    private int counter;
    private volatile int maintenance;

    public GameServerStub start() throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void stop() throws IOException {
        try {
            server.shutdown();
        } catch (IOException e) {
            // a connection still being served (a download the app dropped) ends with the process
        }
    }

    /** 0 = off, 3 = config answered with app_update_type 3, 20000 = config answered with code 20000. */
    public void setMaintenance(int type) {
        maintenance = type;
    }

    /** The next request to path (e.g. "pack/queryGameInfo") gets HTTP code and an error body. */
    public void failNext(String path, int code) {
        failing.put(path, code);
    }

    public void failNext(String path) {
        failNext(path, 500);
    }

    /** Logs account in (a new user on its first login) and returns a fresh token the server keeps. */
    public synchronized String issueToken(String account, String loginType, String forAppId) {
        String userId = accounts.computeIfAbsent(account, a -> String.valueOf(10001 + accounts.size()));
        String token = "tk-" + (++counter) + "-" + forAppId;
        users.put(token, map("userId", userId, "username", account, "nickname", "player" + userId, "token", token,
                "openId", "op-" + userId, "unionId", "un-" + userId, "loginType", loginType, "platform", 1,
                "appId", forAppId, "isNameAuth", 0, "gender", 0, "timestamp", String.valueOf(System.currentTimeMillis())));
        return token;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        String body = request.getBody().readUtf8();
        requests.add(request.getMethod() + " " + path + " " + body);
        Integer failCode = failing.remove(path);
        if (failCode != null) {
            return answer(failCode, map("status", 1, "code", String.valueOf(failCode), "msg", "failed on request"));
        }
        Map<String, String> in = params(request, body);
        String app = in.getOrDefault("appId", appId);
        String token = in.get("headerToken") != null ? in.get("headerToken") : in.get("token");
        switch (path) {
            case "pack/init":
            case "pack/queryAppConfig":
                return answer(200, config(in));
            case "pack/queryGameInfo":
                return answer(200, gameInfo(in));
            case "pack/report":
                return answer(200, map("status", "success", "code", "0", "data", map("event", in.get("event"), "session0", in.get("session0"))));
            case "user/anonymous":
                return login("guest:" + in.get("uuid"), "anonymous", app);
            case "user/loginByPhone":
            case "user/loginByAccount":
            case "user/register":
                return login(in.get("account"), path.substring(5), app);
            case "user/wxLogin":
                return login("wx:" + in.get("openId"), "wechat", app);
            case "user/fbLogin":
                return login("fb:" + in.get("userId"), "facebook", app);
            case "user/googleLogin":
                return login("google:" + in.get("googleId"), "google", app);
            case "user/loginByAppId":
                // the user's login token is traded for a token of this app
                if (!known(token)) {
                    return refused();
                }
                String appToken = issueToken((String) users.get(token).get("username"), (String) users.get(token).get("loginType"), app);
                return answer(200, map("status", 0, "msg", "success", "data", users.get(appToken)));
            case "user/tokenCheck":
            case "user/tokenCheckRN":
                return known(token) ? answer(200, map("status", 0, "msg", "success", "data", users.get(token))) : refused();
            case "user/getAccount":
                if (!known(token)) {
                    return refused();
                }
                Map<String, Object> user = users.get(token);
                boolean guest = "anonymous".equals(user.get("loginType"));
                return ok(map("state", guest ? 0 : 2, "id", guest ? "" : user.get("username")));
            case "user/queryFbBind":
            case "user/queryFbBindRN":
                return known(token) ? ok(map("isBind", users.get(token).get("facebookUserId") != null)) : refused();
            case "user/fbBind":
                if (!known(token)) {
                    return refused();
                }
                users.get(token).put("facebookUserId", in.get("facebookUserId"));
                return ok(map("facebookUserId", in.get("facebookUserId")));
            case "user/auth":
                return ok(map("sdkCode", "0", "uuid", "au-" + token, "userId", known(token) ? users.get(token).get("userId") : ""));
            case "user/messageSwitch":
                return answer(200, map("status", 0, "msg", messageSwitch, "data", map("version", in.get("version"))));
            case "config/query":
            case "config/queryRN":
                return answer(200, map("status", 0, "msg", "success", "data", map("appId", app, "area", in.get("area"), "clid", in.get("clid"))));
            case "pay/orderInit":
            case "pay/orderInitRN":
                if (path.endsWith("RN") && !known(token)) {
                    return refused();
                }
                return ok(map("orderId", "ord-" + next() + "-" + in.get("cpOrderId"), "productId", in.get("productId"), "cpOrderId", in.get("cpOrderId")));
            case "pay/googlePay":
            case "pay/googlePayRN":
            case "pay/paySuccess":
                // a purchase is taken when its data came with it
                String purchase = path.equals("pay/googlePayRN") ? in.get("dataSignature") : body;
                return purchase == null || purchase.isEmpty()
                        ? answer(200, map("status", 1, "msg", "no purchase data"))
                        : ok(map("orderId", path.equals("pay/paySuccess") ? body : in.getOrDefault("orderId", in.get("token")), "verified", true));
            case "pay/uploadPayOrder":
                return known(token) ? ok(map("count", JsonParser.parseString(in.getOrDefault("order", "[]")).getAsJsonArray().size())) : refused();
            case "pay/googleInit":
            case "pay/googleInitRN":
            case "pay/googleOrderInit":
            case "pay/googleOrderInitRN":
                return ok(map("appId", app, "notifyUrl", in.get("notifyUrl")));
            case "user/sendSms":
            case "user/recordFbBind":
            case "device/post":
            case "device/postRN":
            case "device/active":
            case "device/activeRN":
            case "role/add":
            case "role/addRN":
            case "role/addRoleLogin":
            case "log/clientLog":
            case "log/logcat":
            case "report/common":
            case "report/event":
            case "pack/clientLog":
                return ok(in);
            default:
                if (path.startsWith("game/")) {
                    return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>game</body></html>");
                }
                return answer(404, map("status", 1, "code", "404", "msg", "unknown path " + path));
        }
    }

    /** Config answer in both shapes the app reads: top-level start fields and status/code/data. */
    private Map<String, Object> config(Map<String, String> in) {
        if (maintenance == 20000) {
            return map("status", "fail", "code", "20000", "msg", "server maintenance");
        }
        return map("status", "success", "code", "0", "msg", "ok",
                "app_update_type", maintenance == 3 ? 3 : 0,
                "rhpStartUrl", "{\"showFPS\":false,\"fpsLogTime\":30,\"disableNativeRender\":false,\"clearCache\":false,\"loadingTimeout\":0}",
                "mainUrl", gameUrl(), "hzwFile", "",
                "data", map("rnLang", in.getOrDefault("userLanguage", "en"), "agreementUrl", url() + "game/agreement.html",
                        "appToken", "at-" + next() + "-" + in.get("packageName"), "customerLang", in.getOrDefault("userLanguage", "en"),
                        "clId", 57, "gameId", Integer.valueOf(gameId), "nativeReportForbidden", 0,
                        "deviceId", in.get("deviceId"), "session0", in.get("session0"),
                        "appConfig", map("ntDebugConfig", map("openNtDebug", false, "debugExpireTime", 0),
                                "officialConfig", gson.toJson(map("googleVersion", storeVersion, "forceUpdate", false,
                                        "weakUpdate", false, "area", in.get("networkCountryCode"))))));
    }

    /** Game info for the user the app sends: the game URL and the app id the start-up hands to the game. */
    private Map<String, Object> gameInfo(Map<String, String> in) {
        JsonObject user = JsonParser.parseString(in.getOrDefault("userData", "{}")).getAsJsonObject();
        return map("status", "success", "code", "0", "url", gameUrl(),
                "data", map("appId", appId, "gameId", Integer.valueOf(gameId), "gameVersion", "1.0.0", "loadMode", "html",
                        "packageName", in.get("packageName"), "app_load_page_url", "", "appToken", in.get("appToken"),
                        "userId", user.has("userId") ? user.get("userId").getAsString() : null,
                        "nativeConfig", map("androidBtnBack", true)));
    }

    private String gameUrl() {
        return gameUrl != null ? gameUrl : url() + "game/index.html";
    }

    private boolean known(String token) {
        return token != null && users.containsKey(token);
    }

    private MockResponse login(String account, String loginType, String app) {
        return ok(users.get(issueToken(account, loginType, app)));
    }

    private MockResponse ok(Object data) {
        return answer(200, map("status", 0, "code", "0", "msg", "success", "data", data));
    }

    private MockResponse refused() {
        return answer(200, map("status", 1, "code", "401", "msg", "token not issued by this server"));
    }

    private MockResponse answer(int code, Object json) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json;charset=UTF-8").setBody(gson.toJson(json));
    }

    private synchronized int next() {
        return ++counter;
    }

    /** Query parameters, then form fields or top-level JSON body fields, and the "token" header. */
    private static Map<String, String> params(RecordedRequest request, String body) {
        Map<String, String> in = new HashMap<>();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            in.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        try {
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    in.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            } else if (body.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    in.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } catch (Exception e) {
            in.put("bodyError", e.toString());
        }
        if (request.getHeader("token") != null) {
            in.put("headerToken", request.getHeader("token"));
        }
        return in;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
