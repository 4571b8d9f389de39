/*
 * Started with log_domain and debug_key extras, it turns on console logging and opens one
 * WebSocket. Once the socket opens, a main-thread loop runs every PERIOD_MS, sending console lines
 * added since the last pass. A socket failure stops the service, and onDestroy ends the loop and
 * closes the socket.
 */
package com.lorriria.nw.global.logcat;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.sdk.http.BaseHttp;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Remote debug log: opens a WebSocket to log_domain (with debugKey as query parameter) and sends
 * every new console log line (ConsoleLogUtil) as a text message, once a second.
 */
public class LogWebsocketService extends Service {
    private static final long PERIOD_MS = 1000L;
    /**
     * Runs mSendLines on the main thread; onOpen arrives on an OkHttp thread and only posts to
     * this handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private WebSocket mWebSocket;
    /**
     * Last line sent; null until the first pass, which then sends the whole list.
     */
    private String mLastLine;

    private final Runnable mSendLines = new Runnable() {
        @Override
        public void run() {
            List<String> lines = ConsoleLogUtil.getLines();
            // Resumes after the last sent line: for lines [a, b, c] and mLastLine b, from is 2 and
            // only c is sent. If b is no longer in the list, lastIndexOf gives -1 and from becomes
            // 0, so everything is sent again.
            int from = mLastLine == null ? 0 : lines.lastIndexOf(mLastLine) + 1;
            for (int i = from; i < lines.size(); i++) {
                mWebSocket.send(lines.get(i));
            }
            // An empty list leaves mLastLine unchanged.
            if (!lines.isEmpty()) {
                mLastLine = lines.get(lines.size() - 1);
            }
            mHandler.postDelayed(this, PERIOD_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String domain = intent == null ? null : intent.getStringExtra("log_domain");
        String key = intent == null ? null : intent.getStringExtra("debug_key");
        // One socket per service: start commands after the first are ignored while it exists, and
        // a missing or empty domain opens nothing.
        if (mWebSocket == null && !TextUtils.isEmpty(domain)) {
            ConsoleLogUtil.setEnable(true);
            // A domain that already has a query gets "&debugKey=…", otherwise "?debugKey=…".
            String url = domain + (domain.contains("?") ? "&" : "?") + "debugKey=" + Uri.encode(key);
            mWebSocket = BaseHttp.getOkHttpClient(this).newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    mHandler.post(mSendLines);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    // stopSelf leads to onDestroy, which cancels the loop and drops the socket.
                    stopSelf();
                }
            });
        }
        // After the process is killed the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mSendLines);
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            mWebSocket.close(1000, "service stopped");
            mWebSocket = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
