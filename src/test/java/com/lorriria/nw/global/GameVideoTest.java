/*
 * Tests game videos from download to playback. Cmd 244 fetches a path from the stub into
 * main.saveLoadpagePath, cmd 118 downloads the opening video, and cmd 245 starts
 * PlayGameVideoActivity for a result that goes back to the game. Other tests drive the player
 * activity directly with hand-built intents. setUp makes every ShadowMediaPlayer report a 100 ms
 * duration and collects each created player's shadow in creation order. Playback ends by idling
 * the main looper past that duration, and the activity's result code says whether the video was
 * played, failed or skipped.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.awaitAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorriria.TestSupport;
import com.lorriria.nw.global.flow.DialogReact;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameVideoTest {
    private GameServerStub server;
    /**
     * Filled by the create listener in setUp, so index 0 is the first player made in a test.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Every source plays for 100 ms unless a test says otherwise.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() throws Exception {
        // The React dialog is dismissed so that nothing shown during one test carries into the
        // next.
        DialogReact.dismiss();
        server.stop();
    }

    /** The game's request and the status of its answer, a fresh one. */
    private static String ask(int cmd, String jsonData, String callback) throws Exception {
        // The sent list is cleared before the request so that only this request's answer is
        // awaited, and only its status string is returned.
        EgretNativeAndroid.last.sent.clear();
        TestSupport.request(cmd, jsonData);
        return awaitAnswer(callback).getString("status");
    }

    /**
     * saved sets IS_SDK_EXISTS: when true the player reads dir plus VIDEO_FILE_NAME, and when
     * false it plays MainActivity.mGameDomain plus fileUrl. setup() runs the activity through
     * create, start and resume, so playback has already begun on return.
     */
    private static PlayGameVideoActivity play(boolean saved, String fileUrl, String dir) {
        Intent intent = new Intent().putExtra("IS_RES_EXISTS", false).putExtra("IS_SDK_EXISTS", saved).putExtra("IS_NET_EXISTS", true)
                .putExtra("VIDEO_PLAY_URL", fileUrl).putExtra("VIDEO_FILE_NAME", "v.mp4").putExtra("SAVE_LOADPAGEPATH", dir)
                .putExtra("IS_AR", false).putExtra("BTN_PASS", false);
        return Robolectric.buildActivity(PlayGameVideoActivity.class, intent).setup().get();
    }

    private static void touch(Activity activity, int action) {
        // A single-pointer event at (1, 1) stamped with the current uptime, dispatched as if the
        // screen had been touched.
        activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    @Test
    public void gameVideoIsLoadedAndPlayedWithTheResultBackToTheGame() throws Exception {
        MainActivity main = TestSupport.startGame(server);
        // A path the stub does not serve answers "0".
        assertEquals("0", ask(244, "{\"path\":\"/none/outro.mp4\"}", "modoLoadGameVideoCallback"));
        assertEquals("1", ask(244, "{\"path\":\"/game/video/intro.mp4\"}", "modoLoadGameVideoCallback"));
        // The download is stored under the path's last segment in main.saveLoadpagePath.
        File saved = new File(main.saveLoadpagePath, "intro.mp4");
        assertTrue(saved.length() > 0);
        assertEquals("1", ask(244, "{\"path\":\"/game/video/intro.mp4\"}", "modoLoadGameVideoCallback"));
        // Asking again for the same path answers "1" without a second GET, so exactly one request
        // was recorded.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("GET game/video/intro.mp4")).count());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048L * 1024 * 1024 = 2147483648 bytes of free memory are in place before the playback
        // request is made.
        memory.availMem = 2048L * 1024 * 1024;
        shadowOf(main.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        TestSupport.request(245, "{\"path\":\"/game/video/intro.mp4\"}");
        // peek leaves the entry in the queue, so it can be taken on the next line once it appears,
        // waiting up to 3000 ms.
        TestSupport.until(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 3000);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Directory plus file name rebuild the saved file's path, so SAVE_LOADPAGEPATH has to end
        // with a separator.
        assertEquals(saved.getPath(), request.intent.getStringExtra("SAVE_LOADPAGEPATH") + request.intent.getStringExtra("VIDEO_FILE_NAME"));
        assertTrue(request.intent.getBooleanExtra("IS_SDK_EXISTS", false));
        PlayGameVideoActivity player = Robolectric.buildActivity(PlayGameVideoActivity.class, request.intent).setup().get();
        // 200 ms of idling outlasts the 100 ms video, so the player finishes on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(player.isFinishing());
        // The player's result code is handed back to main as an activity result, which answers the
        // game with "1".
        shadowOf(main).receiveResult(request.intent, shadowOf(player).getResultCode(), null);
        assertEquals("1", awaitAnswer("modoPlayGameVideoCallback").getString("status"));
    }

    @Test
    public void openingVideoIsDownloadedForTheNextStart() throws Exception {
        MainActivity main = TestSupport.startGame(server);
        assertEquals("1", ask(118, "{\"url\":\"" + server.url() + "game/open.mp4\"}", "modoLoadGameVideoCallback"));
        // The opening video is stored under MainActivity.OPENINGVIDEO_NAME in the "hzwDownload"
        // directory.
        File video = new File(com.lorriria.driverlibrary.util.FileUtil.getDir(main, true, "hzwDownload"), MainActivity.OPENINGVIDEO_NAME);
        assertTrue(video.length() > 0);
        assertEquals("0", ask(118, "{\"url\":\"" + server.url() + "none/open.mp4\"}", "modoLoadGameVideoCallback"));
    }

    @Test
    public void playerPlaysEachSourceToItsResult() throws Exception {
        File dir = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "hzwDownload");
        // Both mkdirs and createNewFile must return true, so the directory and the empty v.mp4 are
        // new in this test.
        assertTrue(dir.mkdirs() && new File(dir, "v.mp4").createNewFile());
        PlayGameVideoActivity page = play(true, "/game/v.mp4", dir.getPath() + "/");
        // With saved set, the first player's source is the local file dir/v.mp4.
        assertEquals(DataSource.toDataSource(dir.getPath() + "/v.mp4"), players.get(0).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PlayGameVideoActivity.PLAY_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        MainActivity.mGameDomain = "http://127.0.0.1:1";
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:1/game/v.mp4"), new IOException("unreachable"));
        page = play(false, "/game/v.mp4", null);
        assertEquals(PlayGameVideoActivity.PLAY_ERROR, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // A save directory that does not exist makes the activity finish at once.
        assertTrue(play(true, "/game/v.mp4", dir.getPath() + "/missing/").isFinishing());

        // Without the sound focus the video is passed over as played.
        shadowOf(page.getSystemService(AudioManager.class)).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        // The failed focus response applies to the next audio-focus request, made by this new
        // player, which still reports PLAY_OK.
        page = play(true, "/game/v.mp4", dir.getPath() + "/");
        assertEquals(PlayGameVideoActivity.PLAY_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void passButtonShowsOnTouchAndSkipsTheVideo() throws Exception {
        // A 60 s duration keeps the video running through the 3100 ms waits below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayGameVideoActivity page = play(false, "/game/v.mp4", null);
        View pass = page.findViewById(R.id.btn_pass);
        // The pass button starts hidden, shows on a touch down, and is hidden again within 3100 ms
        // after the touch up.
        assertEquals(View.GONE, pass.getVisibility());
        touch(page, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, pass.getVisibility());
        touch(page, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, pass.getVisibility());
        touch(page, MotionEvent.ACTION_DOWN);
        // Clicking the button while it is visible ends the player with PLAY_PASS.
        pass.performClick();
        assertEquals(PlayGameVideoActivity.PLAY_PASS, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }
}
