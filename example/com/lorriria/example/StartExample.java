/*
 * Runs the app's startup path under Robolectric against a local GameServerStub, whose URL is saved
 * under InitHttp.SDK_URL_KEY before any activity exists. WelcomeActivity is set up, and the intent
 * it starts is used to build MainActivity. Between fixed wall-clock run windows, the code posts
 * EventBus messages for consent and then login. The three shown* fields carry across run calls, so
 * each window prints only new progress, new server requests and new engine messages. If an engine
 * was created, it sends commands 200 and 101 over sendToNative as the game would, and the server
 * is stopped at the end.
 */
package com.lorriria.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.nw.global.MainActivity;
import com.lorriria.nw.global.R;
import com.lorriria.nw.global.WelcomeActivity;
import com.lorriria.nw.global.http.InitHttp;
import com.lorriria.sdk.util.SPUtil;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays Android's part under Robolectric. It starts the game-server stand-in, points the
 * app's SDK_URL_KEY setting at it, launches WelcomeActivity, follows it to MainActivity, answers the
 * privacy page and the login page as a user would, and prints what happens until the game has its data
 * and its login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Last progress value printed; -1 makes the first reading print even when it is 0.
     */
    private int shownProgress = -1;
    /**
     * Number of server.requests entries already printed; kept across run calls so each entry
     * prints once.
     */
    private int shownRequests;
    /**
     * Number of entries of the engine's sent list already printed, kept across run calls.
     */
    private int shownMessages;

    @Test
    public void start() throws Exception {
        // The object returned by start() is the one used for url(), requests and stop().
        GameServerStub server = new GameServerStub().start();
        Application app = RuntimeEnvironment.getApplication();
        // Saved before any activity is built, so a read of SDK_URL_KEY during startup finds the
        // local server's url.
        SPUtil.getInstance(app).putString(InitHttp.SDK_URL_KEY, server.url());
        // Robolectric grants no runtime permissions by default; granting these up front lets the
        // activities pass their permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        // An installed app is signed; Robolectric's package has no signature of its own.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00")};
        System.out.println("game server stand-in at " + server.url());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Robolectric only records started activities, so the recorded intent is used to build
        // MainActivity with the same extras; it is null if WelcomeActivity started nothing.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("WelcomeActivity starts " + next.getComponent().getShortClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        // Windows have fixed wall-clock lengths; each post below happens when the window ends,
        // whether or not the page it answers has appeared.
        run(main, server, 3000);
        System.out.println("user agrees to the privacy protocol");
        EventBus.getDefault().post(event("{\"event\":\"cacheProtocolAgree\",\"isAllow\":true}"));
        run(main, server, 5000);
        System.out.println("user taps guest login on the login page");
        EventBus.getDefault().post(event("{\"event\":\"login\"}"));
        run(main, server, 8000);

        // Reads the static EgretNativeAndroid.last; null skips the game steps.
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        System.out.println("engine started with " + (engine == null ? null : engine.url));
        if (engine != null) {
            System.out.println("game: init request");
            // JConnectN listens on sendToNative and routes command 200 to JConnectNCallback.init;
            // the reply carries callbackId "1" back.
            engine.sendToNative("sendToNative", "{\"cmd\":200,\"callbackId\":\"1\"}");
            run(main, server, 2000);
            System.out.println("game: loaded, closeLoading (101)");
            // In JConnectN, 101 hides the loading view and sets mCloseLoading before
            // JCNCallback.closeLoading runs.
            engine.sendToNative("sendToNative", "{\"cmd\":101,\"callbackId\":\"2\"}");
            run(main, server, 2000);
        }
        server.stop();
        System.out.println("done");
    }

    /**
     * Message.obtain takes a pooled Message; the JSON string rides in obj, with what set to 17.
     */
    private static Message event(String json) {
        Message message = Message.obtain();
        message.what = 17;
        message.obj = json;
        return message;
    }

    /** Lets the main looper and the network threads run for up to millis, printing what changed. */
    private void run(MainActivity main, GameServerStub server, long millis) throws InterruptedException {
        // The deadline uses the real clock, so server and pool threads get real time to respond
        // between looper passes.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Runs every task due on the main looper, including work posted with runOnUiThread
            // from background threads.
            shadowOf(Looper.getMainLooper()).idle();
            TextView progress = main.findViewById(R.id.progress_tv);
            android.widget.ProgressBar bar = main.findViewById(R.id.progress_pb);
            // Prints only on change: readings 0, 0, 40 print two lines.
            if (bar.getProgress() != shownProgress) {
                shownProgress = bar.getProgress();
                System.out.println("progress " + shownProgress + " " + progress.getText());
            }
            // Prints the requests added since the last pass, in list order.
            while (shownRequests < server.requests.size()) {
                System.out.println("server answered " + server.requests.get(shownRequests++));
            }
            EgretNativeAndroid engine = EgretNativeAndroid.last;
            // The engine is looked up on each pass because it may appear during this window.
            while (engine != null && shownMessages < engine.sent.size()) {
                String[] sent = engine.sent.get(shownMessages++);
                System.out.println("game received on " + sent[0] + ": " + sent[1]);
            }
            Thread.sleep(20);
        }
    }
}
