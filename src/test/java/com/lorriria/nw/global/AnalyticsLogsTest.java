/*
 * Drives a started game through the native bridge and checks what reaches analytics and the log
 * endpoints. These are Firebase events and user properties, Adjust events, loading reports on
 * pack/report, error and CDN lines on log/clientLog, the game log file and log/logcat, and lines
 * streamed over a WebSocket. setUp gives each test a fresh GameServerStub and a MainActivity
 * started against it, and tearDown stops the stub. Assertions read the stub's recorded request
 * lines through count, polling with until because an upload may land after the bridge call
 * returns. Timeouts are tested by advancing the main Looper with idleFor instead of waiting in
 * real time.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.until;
import static com.lorriria.nw.global.AgreementNotifyTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.lorriria.TestSupport;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.nw.global.logcat.LogWebsocketService;
import com.lorriria.nw.global.logcat.LogcatFileManager;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Job 19: analytics events, loading reports, error and client logs, the game log and the remote debug log. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsLogsTest {
    /**
     * Fake back end; its requests list is what count inspects.
     */
    private GameServerStub server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new stub per test keeps request counts from one test out of the next.
        server = TestSupport.server();
        // The start-up done here already posts one step-100 loading report, which the loading test
        // counts as its first.
        main = TestSupport.startGame(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** How many requests to the server went to path and contain text (form fields decoded). */
    private long count(String path, String text) {
        // The lock is held for the whole stream so the stub cannot add a line while it is being
        // filtered.
        synchronized (server.requests) {
            // The prefix "POST path " with the trailing space matches the path exactly, so
            // "log/clientLog" does not also count a longer path. The whole line is URL-decoded
            // first, so form-encoded JSON such as %22_step%22%3A%22100%22 matches the literal text
            // "_step":"100".
            return server.requests.stream().filter(r -> r.startsWith("POST " + path + " ")
                    && URLDecoder.decode(r, StandardCharsets.UTF_8).contains(text)).count();
        }
    }

    private static byte[] readAll(File file) {
        // Turns the checked IOException into an unchecked one so the method can be called inside
        // the stream lambda of the game log test.
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void firebaseAdjustAndAbTestEvents() throws Exception {
        // Each entry is a pair of event name and Bundle, so index 0 is the name and index 1 the
        // parameters.
        List<Object[]> events = FirebaseAnalytics.getInstance(main).events;
        send(233, "{\"evenCode\":\"level_up\",\"platform\":\"Android\",\"param\":{\"lv\":3,\"name\":\"a\",\"vip\":true}}");
        Bundle params = (Bundle) events.get(events.size() - 1)[1];
        // The JSON number 3 is read back with getDouble, so it is stored in the Bundle as a
        // double, 3.0.
        assertEquals(3.0, params.getDouble("lv"), 0);
        assertEquals("a", params.getString("name"));
        assertTrue(params.getBoolean("vip"));
        int logged = events.size();
        // An event whose platform is "iOS" is dropped: the list size stays the same.
        send(233, "{\"evenCode\":\"level_up\",\"platform\":\"iOS\"}");
        assertEquals(logged, events.size());
        send(233, "{\"evenCode\":\"shop_open\",\"platform\":\"Android\",\"param\":\"x\"}");
        assertEquals("shop_open", events.get(events.size() - 1)[0]);
        // When param is a string rather than an object, the event is still logged, but with a null
        // Bundle.
        assertNull(events.get(events.size() - 1)[1]);
        send(134, "{\"tag\":\"ab_group_b\",\"value\":\"high\"}");
        assertEquals("ab_group_b", events.get(events.size() - 1)[0]);
        // Request 134 logs its tag as an event name and stores its value under the user property
        // "prediction_payer_and".
        assertEquals("high", FirebaseAnalytics.getInstance(main).userProperties.get("prediction_payer_and"));

        send(235, "{\"eventToken\":\"tk1\",\"revenue\":0.99,\"currency\":\"EUR\",\"params\":{\"k\":\"v\"}}");
        // The Adjust stub appends every tracked event, so the last one belongs to this request.
        AdjustEvent event = Adjust.tracked.get(Adjust.tracked.size() - 1);
        assertEquals("tk1", event.eventToken);
        assertEquals("EUR", event.currency);
        // The params object becomes the event's callback parameters.
        assertEquals("v", event.callbackParameters.get("k"));
        send(236, "{\"game_id\":\"g1\",\"role_id\":\"r9\",\"role_lvl\":\"12\"}");
        event = Adjust.tracked.get(Adjust.tracked.size() - 1);
        assertEquals("g1", event.callbackParameters.get("game_id"));
        // role_lvl stays the string "12"; it is not turned into a number.
        assertEquals("12", event.callbackParameters.get("role_lvl"));
    }

    @Test
    public void loadingReportsAndTheirTimeout() throws Exception {
        String progress100 = "\"_step\":\"100\"";
        assertTrue(until(() -> count("pack/report", progress100) == 1, 3000)); // the start-up's own
        send(100, null);
        // Each request 100 adds one more step-100 report to the one from start-up.
        assertTrue(until(() -> count("pack/report", progress100) == 2, 3000));
        send(101, null);
        // Request 101 posts one third_loading_bar report.
        assertTrue(until(() -> count("pack/report", "third_loading_bar") == 1, 3000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // A plain 300 ms wait that lets any stray upload arrive before the count is taken.
        until(() -> false, 300);
        // The loading was closed by 101 before the 61 seconds passed, so no step-2 report was
        // sent.
        assertEquals(0, count("pack/report", "\"_step\":\"2\""));
        // the game loads again and does not close the loading within a minute
        send(100, null);
        // This time no 101 follows, so the 61 seconds pass with the loading still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(until(() -> count("pack/report", "\"_step\":\"2\"") == 1, 3000));
        send(209, null);
        // Request 209 posts a step-2.1 report.
        assertTrue(until(() -> count("pack/report", "\"_step\":\"2.1\"") == 1, 3000));
        send(101, null);
        until(() -> false, 300);
        // Three in all: the first 101, the 209 and this 101 each post one third_loading_bar
        // report.
        assertEquals(3, count("pack/report", "third_loading_bar"));
    }

    @Test
    public void engineErrorsAreUploadedOnceUntilFiftyAreKept() throws Exception {
        // The engine stub most recently created by the started game.
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        engine.sendToNative("@onError", "boomzqz");
        engine.sendToNative("@onError", "boomzqz");
        // The two identical sends count as one error, and the 49 distinct ones bring the total to
        // 50 kept errors. The shared "zqz" suffix lets one substring count every upload.
        for (int i = 0; i < 49; i++) {
            engine.sendToNative("@onError", "o" + i + "zqz");
        }
        assertTrue(until(() -> count("log/clientLog", "zqz") == 50, 5000));
        // The duplicate send was not uploaded a second time.
        assertEquals(1, count("log/clientLog", "boomzqz"));
        // the 50th kept error emptied the list: a repeat is uploaded again
        engine.sendToNative("@onError", "boomzqz");
        assertTrue(until(() -> count("log/clientLog", "boomzqz") == 2, 3000));

        // A JS error carrying the receivedPluginInfo message is not uploaded (see the zero count
        // below).
        engine.sendToNative("@onJSError", "106TypeError: r.receivedPluginInfo is not a function\n"
                + "    at Object.r.invokeCallback (egret://native/WebGame.js:1:102339)\n");
        engine.sendToNative("@onJSError", "jsfail");
        // Any other JS error is shown as a toast and uploaded once.
        assertEquals("jsfail", ShadowToast.getTextOfLatestToast());
        assertTrue(until(() -> count("log/clientLog", "jsfail") == 1, 3000));
        assertEquals(0, count("log/clientLog", "receivedPluginInfo"));
    }

    @Test
    public void cdnProbesAndDownloadAreLogged() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Builds an in-memory archive holding a single index.html for the CDN to serve.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html></html>".getBytes());
        }
        MockWebServer cdn = new MockWebServer();
        // Only paths under /good/ get the archive; every other path gets 404, so the first CDN
        // entry fails its probe.
        cdn.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().startsWith("/good/") ? new MockResponse().setBody(new Buffer().write(zip.toByteArray()))
                        : new MockResponse().setResponseCode(404);
            }
        });
        // Binds to loopback on a free port.
        cdn.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String bad = cdn.url("/bad").toString();
        String good = cdn.url("/good").toString();
        // zipUrl is relative: it is joined to each cdnList base, giving bad/game.zip and
        // good/game.zip, tried in list order.
        InitBean bean = new Gson().fromJson("{\"url\":\"" + server.url() + "game/index.html\",\"data\":{\"appId\":\"1001\","
                + "\"loadMode\":\"zip\",\"zipUrl\":\"game.zip\",\"cdnList\":[\"" + bad + "\",\"" + good + "\"]}}", InitBean.class);
        // Hands the bean straight to the connector without going through the game server's own
        // game info.
        main.mJConnectN.getSdkDataSuc(bean);
        // runModels becomes "zip" once the archive has been fetched and used.
        assertTrue(until(() -> "zip".equals(main.mJConnectN.runModels), 5000));
        // After the download the CDN is no longer needed; the checks that follow only read the
        // game stub's requests.
        cdn.shutdown();
        assertTrue(until(() -> count("log/clientLog", "cdnList download success url: " + good + "/game.zip,deviceId:") == 1, 3000));
        // The probe list records each tried URL with its HTTP status, 404 for the bad base.
        assertEquals(1, count("log/clientLog", "cdnProbeList:[{\"url\":\"" + bad + "/game.zip\",\"code\":404,"));
        assertEquals(1, count("log/clientLog", "{\"url\":\"" + good + "/game.zip\",\"code\":200,"));
        // Two sec_loading_bar reports reach pack/report during this zip load.
        assertTrue(until(() -> count("pack/report", "sec_loading_bar") == 2, 3000));
    }

    @Test
    public void gameLogFileAndRemoteDebugLog() throws Exception {
        // ENABLE_DEBUG is static, so it is restored in finally to its build value and does not
        // carry over into other tests.
        LogcatFileManager.ENABLE_DEBUG = true;
        try {
            send(135, "{\"log\":\"gamelogline\"}");
        } finally {
            LogcatFileManager.ENABLE_DEBUG = BuildConfig.DEBUG;
        }
        // Log files are written to modo_log under the app's external files folder, with names
        // starting "modo_save_log_nw".
        File[] saved = new File(main.getExternalFilesDir(null), "modo_log").listFiles((d, name) -> name.startsWith("modo_save_log_nw"));
        assertTrue(Arrays.stream(saved).anyMatch(f -> new String(readAll(f)).contains("gamelogline")));
        // The same game log line is also uploaded once to log/logcat.
        assertTrue(until(() -> count("log/logcat", "gamelogline") == 1, 3000));

        // The listener runs on the mock server's thread while the test reads the list, so a
        // copy-on-write list is used.
        List<String> received = new CopyOnWriteArrayList<>();
        MockWebServer logServer = new MockWebServer();
        logServer.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                received.add("closed " + code);
                // Answering the close frame finishes the close handshake with the service.
                webSocket.close(code, null);
            }
        }));
        logServer.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        main.startChatClientService(logServer.url("/log").toString(), "k1");
        Intent intent = shadowOf(main).getNextStartedService();
        // startChatClientService only records a service intent; Robolectric does not run it, so
        // the test builds the service from that intent and calls startCommand itself.
        ServiceController<LogWebsocketService> service = Robolectric.buildService(LogWebsocketService.class, intent).create().startCommand(0, 1);
        // The debug key is passed as the debugKey query parameter on the socket URL.
        assertEquals("/log?debugKey=k1", logServer.takeRequest().getPath());
        ConsoleLogUtil.logI("remote line 1");
        // endsWith is used because each message carries text before the logged line.
        assertTrue(until(() -> received.stream().anyMatch(t -> t.endsWith("remote line 1")), 3000));
        ConsoleLogUtil.logI("remote line 2");
        // The second line is only checked after the main Looper has advanced one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(until(() -> received.stream().anyMatch(t -> t.endsWith("remote line 2")), 3000));
        // The first line was sent once and not again together with the second.
        assertEquals(1, received.stream().filter(t -> t.endsWith("remote line 1")).count());
        service.destroy();
        // Destroying the service closes the socket with code 1000.
        assertTrue(until(() -> received.contains("closed 1000"), 3000));
        logServer.shutdown();
    }
}
