/*
 * Robolectric tests of the app's start-up: MainActivity is launched against the game server from
 * TestSupport, and the tests check the order of its requests, its loading-bar reports, the
 * first-run privacy protocol and permission prompt, and the download and reuse of a loading image.
 * Each test gets a fresh server in setUp, and tearDown stops it and puts the default locale back,
 * so a test that changes the locale or swaps the server leaves nothing for the next one. The
 * helpers read the server's recorded requests: paths lists request paths, loadingSteps collects
 * the loading-bar steps, and rewriting swaps in a server with one answer edited.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.answer;
import static com.lorriria.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ProgressBar;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.lorriria.TestSupport;
import com.lorriria.nw.global.flow.DialogReact;
import com.lorriria.nw.global.flow.FlowMgr;
import com.lorriria.nw.global.flow.ReactCacheProtocol;
import com.lorriria.nw.global.http.InitHttp;
import com.lorriria.sdk.util.SPUtil;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private GameServerStub server;
    /**
     * Captured when the test object is built, before any test runs, so tearDown can undo the
     * locale change made by the protocol test.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // Locale.setDefault is JVM-wide, so without this the GERMANY default would carry into
        // every later test.
        Locale.setDefault(locale);
        server.stop();
    }

    /** The stand-in with its answer to path changed (from replaced by to, %s: its url), for knobs it lacks. */
    static GameServerStub rewriting(GameServerStub old, String path, String from, String to) throws Exception {
        // The old server is stopped before the replacement starts, and the caller must use the
        // returned server from then on.
        old.stop();
        GameServerStub server = new GameServerStub() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse answer = super.dispatch(request);
                // Only answers whose request path ends with path are edited. The body is read as
                // UTF-8, from is replaced by to with its %s filled by this server's url(), and the
                // result is set back as the body. Example: from "app_load_page_url":"" and to
                // "app_load_page_url":"%sgame/load/" give the new server's base url followed by
                // game/load/.
                return request.getPath().endsWith(path) ? answer.setBody(answer.getBody().readUtf8().replace(from, String.format(to, url()))) : answer;
            }
        }.start();
        // Stores the new url under InitHttp.SDK_URL_KEY, which is the setting this helper relies
        // on to point the app at the replacement rather than the stopped server.
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).putString(InitHttp.SDK_URL_KEY, server.url());
        return server;
    }

    static List<String> paths(GameServerStub server) {
        // The list is locked while it is streamed because the server can add to it at the same
        // time. Each entry is split on spaces and its second word is taken as the path, so an
        // entry holding "user/tokenCheckRN token=..." yields "user/tokenCheckRN".
        synchronized (server.requests) {
            return server.requests.stream().map(r -> r.split(" ")[1]).collect(Collectors.toList());
        }
    }

    static String loadingSteps(GameServerStub server) {
        // Scans the text of all recorded requests for the first_loading_bar key and captures the
        // digits of each quoted _step value.
        java.util.regex.Matcher step = java.util.regex.Pattern.compile("first_loading_bar\",\"_step\":\"(\\d+)").matcher(server.requests.toString());
        // A TreeSet drops repeats and sorts, so the result, such as "[30, 40, 50, 75, 100]", lists
        // which steps were reported but not how often each one was.
        java.util.Set<Integer> steps = new java.util.TreeSet<>();
        while (step.find()) {
            steps.add(Integer.parseInt(step.group(1)));
        }
        return steps.toString();
    }

    /** The intent of the next activity of type that from started within millis, or null (others are passed over). */
    static Intent started(Activity from, Class<?> type, long millis) {
        // A one-element array lets the lambda hand its result out.
        Intent[] found = new Intent[1];
        until(() -> {
            // Each poll takes one intent off the shadow's queue of started activities, so a
            // non-matching intent is consumed and cannot be found later.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                found[0] = next;
            }
            // until repeats this check until it is true or millis pass; on a timeout found[0]
            // stays null.
            return found[0] != null;
        }, millis);
        return found[0];
    }

    /** Launches MainActivity with intent and logs in as guest on the login page, up to the game's loginSuccess. */
    static MainActivity startGame(Intent intent) {
        // setup() runs the activity through create, start and resume.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The game's login request is sent only after FlowMgr reports its lock as taken.
        until(() -> FlowMgr.getInstance().getLock(), 5000);
        TestSupport.request(203, null); // the game asks for the login before the user has logged in
        // The login page's login event is delivered through the React bridge.
        TestSupport.reactEvent("{\"event\":\"login\"}");
        // Waits up to 10 s for an answer named loginSuccess.
        until(() -> answer("loginSuccess") != null, 10000);
        return main;
    }

    @Test
    public void startUpRunsToTheGameWithItsData() throws Exception {
        // This uses TestSupport.startGame, not the startGame helper of this class, to launch
        // against this server.
        MainActivity main = TestSupport.startGame(server);
        // The game page is served from game/index.html on the same server; EgretNativeAndroid.last
        // holds the engine's last loaded url.
        assertEquals(server.url() + "game/index.html", EgretNativeAndroid.last.url);
        // the game's own login request is answered with the user of the token check
        JSONObject user = answer("loginSuccess").getJSONObject("userinfo");
        // The callback id is "t" followed by 203, the number of the login request sent during the
        // launch.
        assertEquals("t203", answer("loginSuccess").getString("callbackId"));
        // openId and unionId are the userId with the prefixes op- and un-, and both are checked in
        // a single string.
        assertEquals("op-" + user.getString("userId") + " un-" + user.getString("userId"), user.getString("openId") + " " + user.getString("unionId"));
        // The trailing & ensures that the whole token matched, not just a prefix of a longer one.
        assertTrue(server.requests.toString().contains("user/tokenCheckRN token=" + user.getString("token") + "&"));
        String logged = org.robolectric.shadows.ShadowLog.getLogsForTag("MainActivity").toString();
        assertTrue(logged.contains("loginByAppId ->") && !logged.contains(user.getString("token")));   // the token is not logged
        assertTrue(until(() -> ((ProgressBar) main.findViewById(R.id.progress_pb)).getProgress() == 100, 5000)); // token checked
        // the loading bar's reports: 30 and 40 (config, engine), 50, 75, 100 and no step back
        assertTrue(until(() -> loadingSteps(server).equals("[30, 40, 50, 75, 100]"), 3000));
        // Request 200 asks for the init data once start-up has finished.
        TestSupport.request(200, null);
        JSONObject init = TestSupport.awaitAnswer("initCallback");
        assertEquals(server.appId, init.getJSONObject("data").getString("appId"));
        List<String> paths = paths(server);
        // indexOf finds first occurrences, so each path is compared by when it was first
        // requested; the assertion message names the later path.
        String[] order = {"pack/queryAppConfig", "user/anonymous", "pack/queryGameInfo", "user/loginByAppId", "user/tokenCheckRN"};
        for (int i = 1; i < order.length; i++) {
            assertTrue(order[i], paths.indexOf(order[i - 1]) < paths.indexOf(order[i]));
        }
    }

    @Test
    public void firstRunShowsTheRegionsProtocolThenAsksPermissionThenQueriesConfig() {
        // With a German default locale the protocol page is expected to get region EU.
        Locale.setDefault(Locale.GERMANY);
        // With the notification permission denied, start-up has to ask for it after the protocol.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The protocol page waits in FlowMgr's priority pop cache until it is answered.
        assertTrue(until(() -> FlowMgr.getInstance().getPriorityPopCache() != null, 5000));
        ReactCacheProtocol page = (ReactCacheProtocol) FlowMgr.getInstance().getPriorityPopCache();
        assertEquals("EU", page.getLanchBundle().getString("region"));

        // Refusing with isAllow false sets AppLovin's consent to false and removes the page from
        // the cache.
        TestSupport.reactEvent("{\"event\":\"cacheProtocolAgree\",\"isAllow\":false}");
        until(() -> shadowOf(main).getLastRequestedPermission() != null, 3000);
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.hasUserConsent);
        assertNull(FlowMgr.getInstance().getPriorityPopCache());
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked);
        // Config is not queried while the permission request is still open.
        assertFalse(paths(server).contains("pack/queryAppConfig"));

        // Robolectric does not deliver the result on its own, so the grant is passed back by hand
        // with the recorded request code.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(until(() -> paths(server).contains("pack/queryAppConfig"), 5000));

        // the next run asks for the permission at once, without the protocol
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> shadowOf(again).getLastRequestedPermission() != null, 3000);
        // until does not fail on a timeout, so the request is asserted separately.
        assertNotNull(shadowOf(again).getLastRequestedPermission());
        assertNull(FlowMgr.getInstance().getPriorityPopCache());
    }

    @Test
    public void loadingImageNamedByGameInfoIsDownloadedAndKeptForTheNextLaunch() throws Exception {
        // Rewrites queryGameInfo's empty app_load_page_url to this server's game/load/ folder,
        // which gives the app an image to fetch.
        server = rewriting(server, "pack/queryGameInfo", "\"app_load_page_url\":\"\"", "\"app_load_page_url\":\"%sgame/load/\"");
        TestSupport.startGame(server);
        SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        // load_page_sp holds the path of the saved file and stays empty until the download
        // finishes.
        assertTrue(until(() -> !sp.getString("load_page_sp").isEmpty(), 5000));
        // The image the app picks is en_640x1386.jpg under that folder, and loadpage_change_sp
        // keeps its full url.
        assertTrue(paths(server).contains("game/load/en_640x1386.jpg"));
        assertEquals(server.url() + "game/load/en_640x1386.jpg", sp.getString("loadpage_change_sp"));
        assertTrue(new File(sp.getString("load_page_sp")).exists());

        String saved = sp.getString("load_page_sp");
        // A further launch with the file still present keeps the saved path unchanged.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(saved, sp.getString("load_page_sp"));
        // a saved image that is gone: the bundled one is shown and the setting cleared
        assertTrue(new File(saved).delete());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("", sp.getString("load_page_sp"));
    }
}
