/*
 * Starts MainActivity while the stub fails chosen requests or reports maintenance, and checks
 * where startup stops. One test checks which code ModoReactErrorToastActivity shows. The others
 * check that maintenance answers to the config query show SdkMaintenanceDialog and either stop or
 * retry on a timer. launch destroys the previous activity before building a new one, so an older
 * start cannot react to later events. A config answer is detected by the progress bar reaching 40,
 * which taken resets to 0 so that the next answer can be seen. configQueries counts
 * "pack/queryAppConfig" requests recorded by the stub.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.lorriria.TestSupport;
import com.lorriria.nw.global.flow.DialogReact;
import com.lorriria.nw.global.flow.FlowMgr;
import com.lorriria.nw.global.utils.SdkMaintenanceDialog;
import com.lorriria.sdk.activity.ModoReactErrorToastActivity;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartUpFailureTest {
    private GameServerStub server;
    /**
     * Controller of the current start, null before the first launch in a test.
     */
    private ActivityController<MainActivity> running;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A new start; the one before is closed so that it takes no more events. */
    private MainActivity launch() {
        // The earlier activity is destroyed and the React dialog is dismissed, so only the new
        // start handles events.
        if (running != null) {
            running.destroy();
            DialogReact.dismiss();
        }
        // setup() runs create, start and resume, so startup requests begin before this returns.
        running = Robolectric.buildActivity(MainActivity.class).setup();
        return running.get();
    }

    private static String errorScreen(MainActivity main) {
        // Waits up to 8000 ms for the error screen and returns null if it does not appear, so the
        // assertion message names the failing case.
        Intent shown = StartUpTest.started(main, ModoReactErrorToastActivity.class, 8000);
        return shown == null ? null : shown.getStringExtra("message");
    }

    private long configQueries() {
        // Counts only exact "pack/queryAppConfig" paths.
        return StartUpTest.paths(server).stream().filter("pack/queryAppConfig"::equals).count();
    }

    private static SdkMaintenanceDialog maintenanceDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only if it is an SdkMaintenanceDialog that is still showing,
        // so a dismissed one counts as none.
        return dialog instanceof SdkMaintenanceDialog && dialog.isShowing() ? (SdkMaintenanceDialog) dialog : null;
    }

    @Test
    public void startUpErrorCodesReachTheErrorScreen() {
        // {failing path, its HTTP code, the login page's event, the code shown}
        String[][] cases = {
                {"pack/queryAppConfig", "500", null, "-1"},
                {"pack/queryAppConfig", "200", null, "-1-2"},
                {null, null, "{\"event\":\"initFail\"}", "-2"},
                {null, null, "{\"event\":\"loginInitFail\"}", "-2-0"},
                {"pack/queryGameInfo", "500", "{\"event\":\"login\"}", "-3"},
                {"user/loginByAppId", "500", "{\"event\":\"login\"}", "-4"},
                {null, null, "{\"event\":\"login\",\"data\":{\"userId\":\"9\",\"token\":\"never-issued\"}}", "-4-1"},
                {"user/tokenCheckRN", "500", "{\"event\":\"login\"}", "-4"},
        };
        // Each case fails the next request to its path with the given HTTP code, starts again and,
        // where an event is given, sends it once FlowMgr's lock is set. For example, a 500 from
        // queryAppConfig shows "-1" and a 200 failure shows "-1-2".
        for (String[] c : cases) {
            if (c[0] != null) {
                server.failNext(c[0], Integer.parseInt(c[1]));
            }
            MainActivity main = launch();
            if (c[2] != null) {
                assertTrue(until(() -> FlowMgr.getInstance().getLock(), 5000));
                TestSupport.reactEvent(c[2]);
            }
            // The screen message is the init_fail text followed by the case's code, and the code
            // alone is the assertion message.
            assertEquals(c[3], main.getString(R.string.init_fail) + c[3], errorScreen(main));
        }
    }

    @Test
    public void maintenanceType3ShowsTheDialogAndGoesNoFurther() {
        server.setMaintenance(3);
        MainActivity main = launch();
        // After the dialog appears, an extra 300 ms wait shows that nothing else follows: the
        // loading image is invisible, the lock is unset, no engine was made and only one config
        // query was sent.
        assertTrue(until(() -> maintenanceDialog() != null, 5000));
        until(() -> false, 300);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.loading_iv).getVisibility());
        assertFalse(FlowMgr.getInstance().getLock());
        assertNull(EgretNativeAndroid.last);
        assertEquals(1, configQueries());
    }

    /** Waits until the app has taken a config answer (its loading progress at 40), then clears the progress. */
    private static void taken(MainActivity main) {
        ProgressBar bar = main.findViewById(R.id.progress_pb);
        // Waits up to 5000 ms for progress 40, then sets it to 0 so that the next config answer
        // can be told apart.
        assertTrue(until(() -> bar.getProgress() == 40, 5000));
        bar.setProgress(0);
    }

    private static void wait(Duration time) {
        // Runs the main looper's posted work up to the given time, which fires the delayed
        // maintenance retries.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void maintenance20000RetriesEachMinuteUntilTheServerIsBack() {
        server.setMaintenance(20000);
        MainActivity main = launch();
        taken(main);
        assertNotNull(maintenanceDialog());
        // At 59 s there is still one query, and one more second brings the second, so a retry
        // comes 60 s after each answer.
        wait(Duration.ofSeconds(59));
        until(() -> false, 300);
        assertEquals(1, configQueries());
        wait(Duration.ofSeconds(1));
        taken(main);
        assertEquals(2, configQueries());

        server.setMaintenance(0);
        // After maintenance is cleared, the next retry starts the game, the dialog is gone and the
        // engine loads the stub's game/index.html.
        wait(Duration.ofSeconds(60));
        assertTrue(until(() -> FlowMgr.getInstance().getLock(), 5000));
        assertNull(maintenanceDialog());
        assertEquals(server.url() + "game/index.html", EgretNativeAndroid.last.url);
    }

    @Test
    public void maintenance20000RetriesAtMostTenTimes() {
        server.setMaintenance(20000);
        MainActivity main = launch();
        taken(main);
        // Ten retries at 60 s each raise the count from 2 to 11, that is one first query plus ten
        // retries.
        for (int retry = 1; retry <= 10; retry++) {
            wait(Duration.ofSeconds(60));
            taken(main);
            assertEquals(retry + 1, configQueries());
        }
        // Five more minutes bring no further query, and the dialog is still showing.
        wait(Duration.ofMinutes(5));
        until(() -> false, 300);
        assertEquals(11, configQueries());
        assertNotNull(maintenanceDialog());
    }
}
