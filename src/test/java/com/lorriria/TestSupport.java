package com.lorriria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;

import com.lorriria.nw.global.MainActivity;
import com.lorriria.nw.global.WelcomeActivity;
import com.lorriria.nw.global.http.InitHttp;
import com.lorriria.sdk.util.SPUtil;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: the game-server stand-in behind the app's setting, the main looper run
 * together with the network threads, the React pages' events, and the game's side of the bridge.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server stand-in and points SDK_URL_KEY at it; the app is signed and its permissions granted. */
    public static GameServerStub server() throws Exception {
        reset();
        GameServerStub server = new GameServerStub().start();
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.getInstance(app).putString(InitHttp.SDK_URL_KEY, server.url());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00")};
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        return server;
    }

    /**
     * Robolectric keeps static state between tests of one sandbox: each test starts without the last one's
     * (the engine, EventBus, the React flow and a shown page, both SPUtil, the API clients on the last server,
     * the network listener, FileProvider's roots in the last test's data folder).
     */
    public static void reset() throws Exception {
        EgretNativeAndroid.last = null;
        clear(EventBus.class, "defaultInstance");
        clear(com.lorriria.nw.global.flow.FlowMgr.class, "sInstance");
        clear(com.lorriria.nw.global.flow.DialogReact.class, "sPage");
        clear(SPUtil.class, "mInstance");
        clear(com.lorriria.driverlibrary.util.SPUtil.class, "sInstance");
        clear(com.lorriria.sdk.http.ModoLoginHttp.class, "mInstance");
        clear(com.lorriria.sdk.http.ModoPackHttp.class, "mInstance");
        clear(MainActivity.class, "sNetRequest");
        set(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
    }

    private static void clear(Class<?> type, String staticField) throws Exception {
        set(type, staticField, null);
    }

    private static void set(Class<?> type, String staticField, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until done holds or the timeout passes; returns done's last value. */
    public static boolean until(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** A React page's event, as the JS would send it (EventBus what 17). */
    public static void reactEvent(String json) {
        Message message = Message.obtain();
        message.what = 17;
        message.obj = json;
        EventBus.getDefault().post(message);
    }

    /** Launches the app as a user does and runs it to the game holding its data. */
    public static MainActivity startGame(GameServerStub server) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        until(() -> server.requests.size() > 3, 3000);
        reactEvent("{\"event\":\"cacheProtocolAgree\",\"isAllow\":true}");
        until(() -> false, 300);
        reactEvent("{\"event\":\"login\"}");
        ProgressBar progress = main.findViewById(com.lorriria.nw.global.R.id.progress_pb);
        // the token check's answer sets the progress to 100 and hands the game its data in one step
        until(() -> EgretNativeAndroid.last != null && EgretNativeAndroid.last.url != null && progress.getProgress() == 100, 10000);
        request(203, null); // the game asks for the login: after the first login it comes 200 ms later
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        until(() -> answer("loginSuccess") != null, 5000);
        return main;
    }

    /** The game sends a request over the bridge. */
    public static void request(int cmd, String jsonData) {
        try {
            JSONObject message = new JSONObject().put("cmd", cmd).put("callbackId", "t" + cmd);
            if (jsonData != null) {
                message.put("jsonData", jsonData);
            }
            EgretNativeAndroid.last.sendToNative("sendToNative", message.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last message the game received whose "callback" is name, or null. */
    public static JSONObject answer(String name) {
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        if (engine == null) {
            return null;
        }
        for (int i = engine.sent.size() - 1; i >= 0; i--) {
            try {
                JSONObject json = new JSONObject(engine.sent.get(i)[1]);
                if (name.equals(json.optString("callback"))) {
                    return json;
                }
            } catch (Exception ignored) {
                // not JSON: not an answer
            }
        }
        return null;
    }

    /** Waits for the answer named name. */
    public static JSONObject awaitAnswer(String name) {
        until(() -> answer(name) != null, 5000);
        return answer(name);
    }
}
