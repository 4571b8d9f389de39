/*
 * Checks how the game's cache is cleared and the game reloaded: the clear-cache popup answers the
 * game and deletes cached files only on confirm, and repair on the start-up error screen deletes
 * them and restarts the engine with clearing on. cachedGameFile puts a marker file in the engine's
 * preload folder, so deletion can be seen through exists. Request 210 restarts MainActivity, and
 * the clearcache extra on the new intent shows whether clearing was asked for.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.awaitAnswer;
import static com.lorriria.TestSupport.until;
import static com.lorriria.nw.global.AgreementNotifyTest.page;
import static com.lorriria.nw.global.AgreementNotifyTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorriria.TestSupport;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.sdk.activity.ModoReactPopupActivity;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 18: the game's clear-cache popup, the error screen's repair, and reload. */
@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A file of the game kept in the engine's preload folder. */
    private static File cachedGameFile(MainActivity main) throws Exception {
        // A file under game/ in the engine's preload folder, created so its deletion can be
        // observed.
        File file = new File(FileUtil.getEgretMainPath(main, false), "game/main.js");
        file.getParentFile().mkdirs();
        // createNewFile returns false if the file is already there, so the assertion fails if a
        // file is left from earlier.
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void clearCachePopupAnswersTheGameAndReloadRestarts() throws Exception {
        MainActivity main = TestSupport.startGame(server);
        File cached = cachedGameFile(main);
        send(238, null);
        page(main, ModoReactPopupActivity.class);
        TestSupport.reactEvent("{\"event\":\"popupClose\"}");
        assertEquals("0", awaitAnswer("clearCacheCallback").getString("status"));
        // Closing the popup answers status "0" and keeps the cache.
        assertTrue(cached.exists());
        send(238, null);
        page(main, ModoReactPopupActivity.class);
        TestSupport.reactEvent("{\"event\":\"popupConfirm\"}");
        assertEquals("1", awaitAnswer("clearCacheCallback").getString("status"));
        // Confirming answers status "1" and deletes the cached file.
        assertFalse(cached.exists());

        send(210, null);
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A plain reload does not ask the new activity to clear the cache.
        assertFalse(restart.getBooleanExtra("clearcache", false));
    }

    @Test
    public void repairOnTheErrorScreenClearsTheCacheAndStartsTheEngineClearing() throws Exception {
        // With the app config failing, start-up ends on the error screen.
        server.failNext("pack/queryAppConfig");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // MainActivity is started from the intent WelcomeActivity launched, as in a real start-up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        File cached = cachedGameFile(main);
        ModoReactErrorToastActivity error = page(main, ModoReactErrorToastActivity.class);
        // The screen's message is the init_fail text followed by "-1".
        assertEquals(main.getString(R.string.init_fail) + "-1", error.getIntent().getStringExtra("message"));
        TestSupport.reactEvent("{\"event\":\"repair\"}");
        assertTrue(until(main::isFinishing, 3000));
        assertFalse(cached.exists());

        Intent restart = shadowOf(main).getNextStartedActivity();
        // The restart after repair carries clearcache=true.
        assertTrue(restart.getBooleanExtra("clearcache", false));
        Robolectric.buildActivity(MainActivity.class, restart).setup();
        // Started from that intent, the new activity creates an engine whose config has clearCache
        // set.
        assertTrue(until(() -> EgretNativeAndroid.last != null && EgretNativeAndroid.last.config.clearCache, 5000));
    }
}
