/*
 * Checks the game's basic bridge requests and their answers, the preload of the game from a zip on
 * a CDN list, and the login hand-off to the game. Each test starts MainActivity against a
 * GameServerStub, sends bridge commands through TestSupport, and reads answers the engine stub
 * recorded. ask is shared with other tests in the package: it clears the engine's sent list, sends
 * one request and waits for the named callback. count inspects the stub's recorded request lines,
 * and zip builds a one-entry archive in memory.
 */
package com.lorriria.nw.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lorriria.TestSupport;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.nw.global.http.InitHttp;
import com.lorriria.sdk.util.SPUtil;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Jobs 9 and 10: the game's basic bridge requests, the zip preload and the login hand-off. */
@RunWith(RobolectricTestRunner.class)
public class BridgeBasicsTest {
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Sends the game's request and waits for its answer. */
    static JSONObject ask(int cmd, String jsonData, String callback) {
        // Clearing first keeps an older answer with the same callback name from being taken as
        // this one.
        EgretNativeAndroid.last.sent.clear();
        TestSupport.request(cmd, jsonData);
        return TestSupport.awaitAnswer(callback);
    }

    @Test
    public void basicRequestsAreAnsweredToTheGame() throws Exception {
        // The store version the server reports, which request 129 passes on; it differs from the
        // app's own 1.2.0.
        server.storeVersion = "1.2.1";
        MainActivity main = TestSupport.startGame(server);
        JSONObject ready = ask(207, null, "doJsReadyCallback").getJSONObject("data");
        assertTrue(main.mJConnectN.mIsJsReady);
        assertEquals("1.2.0", ready.getString("appVersion"));
        assertEquals(1002000, ready.getInt("versionCode"));
        // "androidBtnBack" is among the entries the JS-ready answer lists under "next".
        assertTrue(ready.getJSONArray("next").toString().contains("\"androidBtnBack\""));
        assertEquals("android", ready.getJSONObject("equipmentInfo").getString("os"));
        assertEquals(main.getOrCreateDeviceId(), ready.getJSONObject("equipmentInfo").getString("deviceId"));

        JSONObject sdkData = ask(103, null, "getSdkDataCallback");
        assertEquals(server.url() + "game/index.html", sdkData.getString("url"));
        assertEquals(server.appId, sdkData.getJSONObject("data").getString("appId"));
        assertEquals("1.2.1", ask(129, null, "getVerInfoCallback").getString("version"));
        assertTrue(ask(133, "{\"key\":\"cache\"}", "showPopBack").getBoolean("show"));
        // Without a key the answer's show flag is false.
        assertFalse(ask(133, "{}", "showPopBack").getBoolean("show"));

        EgretNativeAndroid.last.sendToNative("sendToNative", "{\"cmd\":201,\"data\":\"hello from game\"}");
        // Request 201 writes its data to the log under the tag "ConsoleLog".
        assertTrue(ShadowLog.getLogsForTag("ConsoleLog").toString().contains("hello from game"));

        // loading: progress starts the timeout report, closeLoading stops it and hides the loading view
        TestSupport.request(100, null);
        // The timer started by request 100 is observed as message 40961 pending on mHandler.
        assertTrue(main.mHandler.hasMessages(40961));
        TestSupport.request(101, null);
        // Request 101 removes the pending message, marks the loading closed and hides the loading
        // view.
        assertFalse(main.mHandler.hasMessages(40961));
        assertTrue(main.mJConnectN.mCloseLoading);
        assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());
        assertTrue(TestSupport.until(() -> count("third_loading_bar") == 1, 3000));
        TestSupport.request(208, "{\"progress\":50}");
        // Request 208 with a progress value starts the same timer again, and 209 stops it and
        // posts a second third_loading_bar report.
        assertTrue(main.mHandler.hasMessages(40961));
        TestSupport.request(209, null);
        assertFalse(main.mHandler.hasMessages(40961));
        assertTrue(TestSupport.until(() -> count("third_loading_bar") == 2, 3000));

        // The spaces around the path keep the count to that exact path.
        int configQueries = count(" pack/queryAppConfig ");
        // Request 213 makes the app query the app config again.
        TestSupport.request(213, null);
        assertTrue(TestSupport.until(() -> count(" pack/queryAppConfig ") > configQueries, 3000));
    }

    @Test
    public void gameDataAndZipPreloadReachTheGame() throws Exception {
        byte[] zip = zip("index.html", "<html>zip game</html>");
        // Serves the archive only at /cdn2/game.zip and records that request itself, since it
        // returns before super.dispatch. Every other path goes to the normal stub.
        GameServerStub zipServer = new GameServerStub() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/cdn2/game.zip")) {
                    requests.add("GET cdn2/game.zip");
                    return new MockResponse().setBody(new Buffer().write(zip));
                }
                MockResponse response = super.dispatch(request);
                if (request.getPath().endsWith("user/tokenCheckRN")) {
                    // A 500 ms delay on the token check, so the game asks for its data before the
                    // data has been handed over.
                    response.setBodyDelay(500, TimeUnit.MILLISECONDS);
                }
                if (request.getPath().endsWith("pack/queryGameInfo")) {
                    // Switches the game info to zip mode with two CDN bases, cdn1/ with a trailing
                    // slash and cdn2 without. Both become .../game.zip requests, as the request
                    // log checks below.
                    response.setBody(response.getBody().readUtf8().replace("\"loadMode\":\"html\"", "\"loadMode\":\"zip\","
                            + "\"zipUrl\":\"game.zip\",\"cdnList\":[\"" + url() + "cdn1/\",\"" + url() + "cdn2\"]"));
                }
                return response;
            }
        }.start();
        // Points the SDK at this stub instead of the default one.
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).putString(InitHttp.SDK_URL_KEY, zipServer.url());
        try {
            MainActivity main = TestSupport.startGame(zipServer);
            // the game asks for its data before the token check has handed it over: answered once it is there
            JSONObject init = ask(200, null, "initCallback");
            assertEquals("zip", init.getJSONObject("data").getString("loadMode"));
            assertEquals(zipServer.url() + "game/index.html", init.getString("url"));
            assertTrue(TestSupport.until(() -> "zip".equals(main.mJConnectN.runModels), 5000));
            // The folder the engine runs from, where the unpacked index.html must be found.
            String gameDir = FileUtil.getEgretPath(main, main.isHaveWriteExtPermisson, zipServer.url() + "game/index.html");
            assertEquals("<html>zip game</html>", new String(Files.readAllBytes(new File(gameDir, "index.html").toPath())));
            String log = zipServer.requests.toString();
            // cdn1 was tried first and the archive was then fetched from cdn2.
            assertTrue(log.contains("cdn1/game.zip") && log.contains("GET cdn2/game.zip"));
            String success = "cdnList download success url: " + zipServer.url() + "cdn2/game.zip";
            // The success line arrives form-encoded, so the request log is decoded before
            // matching.
            assertTrue(TestSupport.until(() -> URLDecoder.decode(zipServer.requests.toString()).contains(success), 3000));
        } finally {
            // This stub is stopped here; tearDown still stops the one from setUp.
            zipServer.stop();
        }
    }

    @Test
    public void loginIsHandedOffToTheGame() throws Exception {
        // no game address in the config: the engine starts with the game data, after the login
        server = StartUpTest.rewriting(server, "pack/queryAppConfig", "\"mainUrl\"", "\"noMainUrl\"");
        MainActivity main = TestSupport.startGame(server);
        // At start-up the login is answered to the game under callbackId "t203".
        assertEquals("t203", TestSupport.answer("loginSuccess").getString("callbackId"));
        // logged in already: a second login is ignored
        EgretNativeAndroid.last.sent.clear();
        TestSupport.request(203, null);
        // A plain 400 ms wait, long enough for an answer to appear if one were sent.
        TestSupport.until(() -> false, 400);
        assertNull(TestSupport.answer("loginSuccess"));
        // after an account exit the game's closeLoading (101) or login (203) logs in again, even once a
        // loading has passed the 60 s timeout
        TestSupport.request(100, null);
        // Passes the 60 s loading timeout while the loading opened by 100 is still open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        TestSupport.request(107, null);
        // The callbackId records which request, 101 or 203, brought the new login.
        assertEquals("t101", ask(101, null, "loginSuccess").getString("callbackId"));
        TestSupport.request(107, null);
        JSONObject login = ask(203, null, "loginSuccess");
        assertEquals("t203", login.getString("callbackId"));
        assertEquals(main.mModoUserinfo.getUserId(), login.getJSONObject("userinfo").getString("userId"));

        TestSupport.request(210, null);
        // Request 210 finishes the activity and starts a new MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    private int count(String part) {
        int n = 0;
        // Plain substring match; callers add spaces when they need an exact path.
        for (String request : server.requests.toArray(new String[0])) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    private static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(name));
            // Content is written as UTF-8.
            out.write(content.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }
}
