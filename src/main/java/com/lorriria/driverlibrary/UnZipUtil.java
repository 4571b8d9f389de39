/*
 * Extracts a zip archive through FileUtil and stores the result in shared preferences so that
 * getUnZipFiles can read it back later.
 */
package com.lorriria.driverlibrary;

import android.content.Context;

import com.google.gson.Gson;
import com.lorriria.driverlibrary.util.FileUtil;
import com.lorriria.driverlibrary.util.SPUtil;

/**
 * 解压游戏包，并记下最近一次解压出的文件名（JSON 数组）。
 */
public class UnZipUtil {
    private static final String UNZIP_FILES = "UNZIP_FILES";

    public static boolean unZip(Context context, String zipPath, String outPath) {
        boolean ok = FileUtil.unZip(zipPath, outPath);
        // A failed extract overwrites the key with "", so a listing from an earlier successful
        // extract never outlives a failed one.
        SPUtil.getInstance(context).putString(UNZIP_FILES, ok ? new Gson().toJson(FileUtil.loopDir(outPath)) : "");
        return ok;
    }

    public static String getUnZipFiles(Context context) {
        // Returns "" both after a failed extract and when nothing was ever stored.
        return SPUtil.getInstance(context).getString(UNZIP_FILES);
    }
}
