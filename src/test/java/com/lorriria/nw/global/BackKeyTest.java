/*
 * Checks how MainActivity handles the back key in three states: a start-up popup is showing, the
 * game has asked for the key, or neither applies. back() calls onKeyDown directly with a key-down
 * event and returns whether the key was consumed. The default Locale is saved in a field and
 * restored in tearDown because one test sets it to US, and tearDown also stops the server stub.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.answer;
import static com.lorriria.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.lorriria.TestSupport;
import com.lorriria.nw.global.flow.FlowMgr;
import com.lorriria.nw.global.flow.ReactCacheProtocol;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.server.GameServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    private GameServerStub server;
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        server.stop();
    }

    private static boolean back(MainActivity main) {
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aShownPopupTakesTheBackKeyFirst() {
        Locale.setDefault(Locale.US);
        // With the US locale and notification permission denied, start-up shows a protocol page
        // whose launch bundle carries region "California".
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The popup being shown is held in FlowMgr's priority cache.
        assertTrue(until(() -> FlowMgr.getInstance().getPriorityPopCache() != null, 5000));
        ReactCacheProtocol page = (ReactCacheProtocol) FlowMgr.getInstance().getPriorityPopCache();
        assertEquals("California", page.getLanchBundle().getString("region"));

        assertTrue(back(main));
        // The result of until is ignored here; the assertNull that follows makes the check.
        until(() -> FlowMgr.getInstance().getPriorityPopCache() == null, 3000);
        assertNull(FlowMgr.getInstance().getPriorityPopCache());
        assertNotNull(shadowOf(main).getLastRequestedPermission()); // closing the protocol goes on to the permission
        // No exit warning toast: the popup consumed the key.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theGameGetsTheBackKeyWhenItAsksForIt() throws Exception {
        MainActivity main = TestSupport.startGame(server); // game info: nativeConfig.androidBtnBack true
        // Waits until the loading bar reaches 100, when the game info has been applied.
        assertTrue(until(() -> ((ProgressBar) main.findViewById(R.id.progress_pb)).getProgress() == 100, 5000));
        assertTrue(back(main));
        assertNull(answer("modoOnEvent")); // the game's JS not ready: the key is only taken
        TestSupport.request(207, null);
        // Request 207 sets mIsJsReady, after which the key is passed on to the game.
        until(() -> main.mJConnectN.mIsJsReady, 3000);
        assertTrue(back(main));
        // The key now reaches the game as a modoOnEvent answer with event "androidBtnBack".
        assertEquals("androidBtnBack", TestSupport.awaitAnswer("modoOnEvent").getString("event"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void otherwiseAFirstPressOnlyWarnsForTwoSeconds() throws Exception {
        server.failNext("pack/queryAppConfig", 500); // start-up stopped: no popup, no game
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(StartUpTest.started(main, ModoReactErrorToastActivity.class, 5000));
        // isExit is private, so it is read through reflection.
        Field isExit = MainActivity.class.getDeclaredField("isExit");
        isExit.setAccessible(true);

        assertTrue(back(main));
        assertEquals(main.getString(R.string.tips_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(isExit.getBoolean(main)); // a second press now exits (System.exit: not pressed here)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 2000 ms on the main Looper the flag is reset, so the next press only warns again.
        assertFalse(isExit.getBoolean(main));
        assertTrue(back(main));
        // The second press after the reset shows the warning a second time instead of exiting.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
