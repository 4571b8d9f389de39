/*
 * Robolectric tests of WelcomeActivity's routing. A normal launch forwards to MainActivity with
 * the splash flag, the deep link and the applink target. A push launch while
 * ModoReactLoginActivity is up either stores the push target or opens the store, and then closes.
 * Any other push launch passes its extras on to MainActivity. setUp resets TestSupport's shared
 * state before each test.
 */
package com.lorriria.nw.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorriria.TestSupport;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.sdk.activity.ModoReactLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Only reset is called here, because these tests start no server.
        TestSupport.reset();
    }

    private static WelcomeActivity launch(Intent intent) {
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static Intent push(String toPageType) {
        // Builds a launch intent as a push carries it: a toPageType plus a fixed url.
        return new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("toPageType", toPageType).putExtra("url", "https://news.game.example/1");
    }

    @Test
    public void normalLaunchOpensMainWithSplashFlagAndDeepLink() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048L keeps the product a long: 2048 * 1024 * 1024 = 2 147 483 648 bytes, which is one
        // more than int can hold. With this much memory the splash flag is expected to be true.
        memory.availMem = 2048L * 1024 * 1024;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://game.example/event");
        appLink.putBundle("extras", new Bundle());
        // The custom-scheme data URI becomes INTENT_DEEP_LINK, and the applink's target_url is
        // copied to INTENT_TARGET_URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("nwgame://open/event")).putExtra("al_applink_data", appLink);

        WelcomeActivity welcome = launch(intent);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("showSplashVideo", false));
        assertEquals("nwgame://open/event", main.getStringExtra(MainActivity.INTENT_DEEP_LINK));
        assertEquals("https://game.example/event", main.getStringExtra(MainActivity.INTENT_TARGET_URL));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void pushLaunchWithLoginInFrontStoresTheTargetOrRatesAndCloses() {
        // A login activity in front changes how pushes are handled; it is destroyed in finally so
        // that it cannot affect later tests.
        ActivityController<ModoReactLoginActivity> login = Robolectric.buildActivity(ModoReactLoginActivity.class).setup();
        try {
            WelcomeActivity welcome = launch(push("activity"));
            // For an activity push nothing is started; the target is saved in SPUtil instead.
            assertNull(shadowOf(welcome).getNextStartedActivity());
            assertTrue(welcome.isFinishing());
            SPUtil sp = SPUtil.getInstance(welcome);
            assertEquals("activity", sp.getString("toPageType"));
            assertEquals("https://news.game.example/1", sp.getString("url"));

            // A store push opens the market details page instead of saving anything.
            welcome = launch(push("store"));
            Intent rating = shadowOf(welcome).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rating.getAction());
            assertTrue(rating.getDataString().startsWith("market://details?id="));
            assertTrue(welcome.isFinishing());
        } finally {
            login.destroy();
        }
    }

    @Test
    public void otherPushLaunchPassesThePushExtrasOn() {
        WelcomeActivity welcome = launch(push("web"));
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("web", main.getStringExtra("toPageType"));
        assertEquals("https://news.game.example/1", main.getStringExtra("url"));
        // The default of true makes this pass only if the extra is present and set to false.
        assertFalse(main.getBooleanExtra("showSplashVideo", true));
        // A push that is passed on to MainActivity is not also saved, so the stored toPageType
        // stays empty.
        assertEquals("", SPUtil.getInstance(welcome).getString("toPageType"));
    }
}
