/*
 * Writes a log string to a new timestamped text file in a modo_log folder inside the app's
 * external files directory and returns that file's full path, or null when creating or writing the
 * file fails.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class FileSaveUtil {
    //获取应用根目录
    public static String getAppDir(Context context){
        // Throws if getExternalFilesDir returns null, and that is caught in saveLogFile; the
        // folder is made on demand.
        String dir = context.getExternalFilesDir(null).getPath() + "/modo_log";
        File file = new File(dir);
        if (!file.exists()){
            file.mkdirs();
        }
        return dir;
    }
    //保存日志信息
    public static String saveLogFile(Context context, String logString){
        try {
            // The millisecond timestamp gives each call its own file. Two calls in the same
            // millisecond share one name, and because the stream opens in append mode the second
            // log lands after the first.
            String fileName = "modo_save_log_nw" + "_"+ System.currentTimeMillis() + ".txt";
            File file = new File(getAppDir(context), fileName);
            boolean isSuccess = true;
            Log.e("FileSaveUtil", "开始创建");
            if (!file.exists()) {
                isSuccess = file.createNewFile();
            }
            Log.e("FileSaveUtil", "创建完毕");
            if (isSuccess){
                try (FileOutputStream fos = new FileOutputStream(file, true)) {
                    Log.e("FileSaveUtil", "开始写入");
                    fos.write(logString.getBytes());
                    Log.e("FileSaveUtil", "写入完毕");
                }
                Log.e("FileSaveUtil", "结束");
                return context.getExternalFilesDir(null).getPath() + "/modo_log/" + fileName;
            }else {
                Log.e("FileSaveUtil", "文件创建失败");
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            Log.e("FileSaveUtil", "保存异常");
        }
        return null;
    }
}
