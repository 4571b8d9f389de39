package com.lorriria.nw.global.logcat;

import android.content.Context;
import android.util.Log;

import com.lorriria.driverlibrary.util.FileSaveUtil;
import com.lorriria.nw.global.BuildConfig;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.http.ModoLoginHttp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Debug logs: this process's logcat copied into a file under modo_log, and the game's own logs.
 */
public class LogcatFileManager {
    private static final String TAG = "LogcatFileManager";
    // 调试日志开关
    public static boolean ENABLE_DEBUG = BuildConfig.DEBUG;
    private static LogcatFileManager sInstance;
    private final Context mContext;
    private volatile String mOpenId = "";
    private Thread mThread;

    private LogcatFileManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized LogcatFileManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogcatFileManager(context);
        }
        return sInstance;
    }

    /**
     * Starts copying logcat lines of this process, each tagged with the openId, into
     * modo_log/logcat_[time].txt. Runs until the process ends; a second call does nothing.
     */
    public synchronized void init() {
        if (mThread != null) {
            return;
        }
        mThread = new Thread(() -> {
            try {
                File file = new File(FileSaveUtil.getAppDir(mContext), "logcat_" + System.currentTimeMillis() + ".txt");
                Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + android.os.Process.myPid()});
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                FileWriter writer = new FileWriter(file, true);
                String line;
                while ((line = reader.readLine()) != null) {
                    writer.write("[" + mOpenId + "] " + line + "\n");
                    writer.flush();
                }
                writer.close();
            } catch (Exception e) {
                Log.e(TAG, "logcat capture stopped: " + e);
            }
        }, "logcat-file");
        mThread.setDaemon(true);
        mThread.start();
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /**
     * The game's log ("Gamelog"): saved as a file in modo_log; outside debug builds it is also
     * uploaded, since nobody can fetch the file there.
     */
    public void handleGameLog(Context context, String json, boolean isDebug) {
        String path = FileSaveUtil.saveLogFile(context, json);
        Log.d(TAG, "game log saved: " + path);
        if (!isDebug) {
            ModoLoginHttp.getInstance().uploadLogcat(context, "openId:" + mOpenId + "," + json, new Callback<ModoBaseJson>() {
                @Override
                public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
                }

                @Override
                public void onFailure(Call<ModoBaseJson> call, Throwable t) {
                    Log.e(TAG, "game log upload failed: " + t);
                }
            });
        }
    }
}
