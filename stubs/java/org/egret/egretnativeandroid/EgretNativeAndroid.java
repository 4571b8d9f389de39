// Stand-in for the Egret Native engine (org.egret.egretnativeandroid), not the real library: there is
// no game runtime. It keeps the handlers the app registers, lets the start example or a test deliver a
// message as the game would (sendToNative), and records what native sends back (sent).
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** The instance the app created last, so a test can reach it. */
    public static EgretNativeAndroid last;

    public final Config config = new Config();
    public final Map<String, INativePlayer.INativeInterface> handlers = new HashMap<>();
    /** What native sent to the game: {name, message}. */
    public final List<String[]> sent = new ArrayList<>();
    public String url;
    public String state = "created";
    private final Activity activity;
    private FrameLayout root;

    public static class Config {
        public boolean useCutout;
        public boolean immersiveMode;
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public String preloadPath;
    }

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        last = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        state = "running";
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (root == null) {
            root = new FrameLayout(activity);
        }
        return root;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        handlers.put(name, handler);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(new String[]{name, message});
    }

    /** Delivers a message to the handler registered under name, as the game would; false if none. */
    public boolean sendToNative(String name, String message) {
        INativePlayer.INativeInterface handler = handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.callback(message);
        return true;
    }

    public void pause() {
        state = "paused";
    }

    public void resume() {
        state = "running";
    }

    public void exitGame() {
        state = "exited";
    }
}
