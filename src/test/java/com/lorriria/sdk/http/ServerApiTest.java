/*
 * Drives the SDK's HTTP clients against a GameServerStub started fresh for each test, checking
 * both what reaches the server and what comes back. Answers are gathered in one shared map keyed
 * by request path, filled by the Retrofit callback (sdk), by BaseHttp callbacks made with pack,
 * and, for logins, by slots in an array. Each test fires its requests asynchronously, then polls
 * with until before asserting. setUp must run first because the clients keep the address of a
 * former server, and tearDown stops this test's server.
 */
package com.lorriria.sdk.http;

import static com.lorriria.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.lorriria.TestSupport;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.nw.global.http.BaseHttp;
import com.lorriria.nw.global.http.InitHttp;
import com.lorriria.sdk.activity.ModoMainActivity;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.bean.ReportEventBean;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.server.GameServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.observers.TestObserver;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks write here while the test thread polls it, hence a concurrent map; each value is
     * the JSON answer or a failure text.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private GameServerStub server;

    /** Keeps each SDK answer's JSON under the path of its request. */
    @SuppressWarnings("rawtypes")
    private final Callback sdk = new Callback() {
        @Override
        public void onResponse(Call call, Response response) {
            // encodedPath starts with a slash, so substring(1) turns "/user/register" into
            // "user/register", the same key the first test uses in its calls map.
            answers.put(call.request().url().encodedPath().substring(1), new Gson().toJson(response.body()));
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // The throwable's text does not match the success pattern checked in the test, so a
            // transport failure fails there and shows its message.
            answers.put(call.request().url().encodedPath().substring(1), t.toString());
        }
    };

    /**
     * InitHttp callbacks get only the result string, not the request, so the key to file the
     * answer under is passed in.
     */
    private BaseHttp.RequestCallback pack(String path) {
        return new BaseHttp.RequestCallback() {
            @Override
            public void success(String result) {
                answers.put(path, result);
            }

            @Override
            public void fail(String code) {
                // The "fail " prefix keeps a failure code from being read as a success answer.
                answers.put(path, "fail " + code);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // the clients keep the address of a former test's server: start them afresh on this one
        ModoUtil.getBasePackUrl(app);
        ModoLoginHttp.getInstance().reSetRetrofit();
        // The ModoPackHttp singleton is cleared through its private field so that its next
        // getInstance call does not return the instance made for a former server.
        Field pack = ModoPackHttp.class.getDeclaredField("mInstance");
        pack.setAccessible(true);
        pack.set(null, null);
        // Gives the SDK the stub server's app id, the same id the tests pass to issueToken and
        // loginByAppId.
        ModoUtil.setAppId(server.appId);
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's server; the next setUp gets its own from TestSupport.server().
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestsReachTheServerInTheirFormAndTheAnswersComeBack() {
        // A token the server itself issued for this app id, reused below by every call that takes
        // a token.
        String token = server.issueToken("acc1", "loginByAccount", server.appId);
        ModoUtil.setToken(token);
        ModoLoginHttp http = ModoLoginHttp.getInstance();
        Userinfo user = new Userinfo();
        user.userId = "10001";
        // Each key is the path its call should reach; the test waits until every key has an
        // answer, and the callbacks file answers under the same keys.
        Map<String, Runnable> calls = new LinkedHashMap<>();
        // The password "a b&c" holds a space and an ampersand, so the encoding check further down
        // can tell it was encoded exactly once.
        calls.put("user/loginByPhone", () -> http.loginByPhone(app, "1001", "p1", "0000", "a b&c", sdk));
        calls.put("user/register", () -> http.registerByAccount(app, "1001", "pw", "acc2", "", sdk));
        calls.put("user/anonymous", () -> http.anonymous(app, "1001", sdk));
        calls.put("config/query", () -> http.queryConfig(app, "1001", sdk));
        calls.put("user/tokenCheckRN", () -> http.tokenCheckRN(app, token, 10001, sdk));
        calls.put("device/postRN", () -> http.postDeviceRN(app, "dev1", token, 1, "US", "fcm", sdk));
        calls.put("pay/orderInitRN", () -> http.orderInitRN(app, "1001", "gem1", "Gems", "", "0.99", "USD", "s1", "r1", "hero",
                token, "", 2, "cp7", 0L, "", "10001", "en", "UTC", "127.0.0.1", "u1", sdk));
        calls.put("user/getAccount", () -> http.getAccount(app, sdk));
        calls.put("report/event", () -> http.reportEvent(app, new ReportEventBean("network_request", "s0", Collections.emptyMap()), sdk));
        calls.put("pay/uploadPayOrder", () -> http.uploadPayOrder(app, "google", "sign", token, "1001", new ArrayList<>(), sdk));
        calls.put("pack/clientLog", () -> ModoPackHttp.getInstance().clientLog(app, "com.lorriria.nw.global", sdk));
        calls.put("pack/init", () -> InitHttp.queryInitUrl(app, "en", "dev1", "1", "en", pack("pack/init")));
        calls.put("pack/queryAppConfig", () -> InitHttp.queryAppConfig(app, "en", "dev1", "1", "en", "s0", pack("pack/queryAppConfig")));
        calls.put("pack/queryGameInfo", () -> InitHttp.queryGameInfo(app, user, "s0", pack("pack/queryGameInfo")));
        calls.put("pack/report", () -> InitHttp.reportEventObject(app, "loading", "s0", Collections.singletonMap("step", 1), pack("pack/report")));
        // Every call is started before any answer is awaited; the answers arrive asynchronously.
        calls.values().forEach(Runnable::run);
        // uploadClientLog reports through an Rx observer, not a callback, so it is tracked on its
        // own and is not in calls.
        TestObserver<Object> rx = new TestObserver<>();
        http.uploadClientLog(app, "crash", rx);

        // Waits, with 10000 as the bound passed to until, for an answer on every path and for the
        // observer to finish.
        assertTrue(until(() -> answers.keySet().containsAll(calls.keySet()) && rx.isTerminated(), 10000));
        for (String path : calls.keySet()) {
            // Two answer forms count as success, a numeric "status":0 or a string "code":"0"; when
            // neither appears, the message shows the path and its answer.
            assertTrue(path + " " + answers.get(path), answers.get(path).matches(".*\"(status\":0,|code\":\"0\").*"));
        }
        rx.assertComplete();
        // The server's request records joined by newlines, so each contains check below can match
        // within a single record.
        String sent = String.join("\n", server.requests);
        assertTrue(sent.contains("POST log/clientLog data=crash"));
        assertTrue(sent.contains("password=a+b%26c"));          // URL-encoded once
        assertTrue(sent.contains("password=cHc%3D"));           // Base64 of "pw"
        // The space and newline right after the path mean the config/query record has nothing
        // after its path.
        assertTrue(sent.contains("GET config/query \n"));
        // The cp7 argument given to orderInitRN comes back in the server's answer after a dash.
        assertTrue(answers.get("pay/orderInitRN").contains("-cp7"));
        // The userId set on the Userinfo above reaches the server and returns in the game info
        // answer.
        assertTrue(answers.get("pack/queryGameInfo").contains("\"userId\":\"10001\""));
        assertTrue(sent.contains("POST pack/init {\"packageName\":\"com.lorriria.queencrown.multilingual\",\"version\":\"1002000\""));
        assertEquals("1002000", InitHttp.getVersionNum());     // 1.2.0: minor and patch padded to three digits
    }

    @Test
    public void aTokenTheServerNeverIssuedIsRefusedAndTheCallerHearsAFailure() {
        // One slot per login, filled by whichever callback fires: index 0 for the forged token,
        // index 1 for a real token issued under app id "0" instead of this server's.
        String[] heard = new String[2];
        // tk-forged was never issued by the server, so it is refused and the callback hears
        // loginInitFail.
        ModoUtil.loginByAppId(app, server.appId, 1, 57, "v1.2.0", "dev1", "tk-forged", login(heard, 0));
        ModoUtil.loginByAppId(app, server.appId, 1, 57, "v1.2.0", "dev1",
                server.issueToken("acc1", "loginByAccount", "0"), login(heard, 1));
        until(() -> heard[0] != null && heard[1] != null, 10000);
        assertEquals("loginInitFail", heard[0]);
        // The second login succeeds, and the token it hands back has the form tk-<digits>-<appId>
        // with this server's app id, not the "0" the given token was issued under.
        assertTrue(heard[1], heard[1].matches("success tk-\\d+-" + server.appId));
    }

    /**
     * The callback writes into heard[i] the name of whichever method fires; showUmp writes
     * nothing, so the slot stays null if only it is called.
     */
    private ModoMainActivity.ModoLoginCallback login(String[] heard, int i) {
        return new ModoMainActivity.ModoLoginCallback() {
            @Override
            public void success(ModoUserinfo userinfo) {
                heard[i] = "success " + userinfo.getToken();
            }

            @Override
            public void fail() {
                heard[i] = "fail";
            }

            @Override
            public void initFail() {
                heard[i] = "initFail";
            }

            @Override
            public void loginInitFail() {
                heard[i] = "loginInitFail";
            }

            @Override
            public void showUmp() {
            }
        };
    }
}
