/*
 * Measures and deletes six cache locations as one set. getCacheDirs lists them, getTotalCacheSize
 * walks each tree with getSize, and clearAllCache deletes each one through FileUtil. Both methods
 * accept null entries, which the external-storage directories can be.
 */
package com.lorriria.driverlibrary.preload;

import android.content.Context;

import com.lorriria.driverlibrary.util.FileUtil;

import java.io.File;

/**
 * 游戏缓存：应用缓存目录、预加载目录 egretGame 与游戏包目录 zip（内外存储各一份）。
 */
public class PreloadUtil {

    private static File[] getCacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
                new File(FileUtil.getEgretMainPath(context, false)), new File(FileUtil.getEgretMainPath(context, true)),
                new File(context.getFilesDir(), "zip"), context.getExternalFilesDir("zip")};
    }

    public static long getTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : getCacheDirs(context)) {
            size += getSize(dir);
        }
        return size;
    }

    public static void clearAllCache(Context context) {
        for (File dir : getCacheDirs(context)) {
            if (dir != null) {
                FileUtil.deleteDirectoryIfExists(dir.getPath());
            }
        }
    }

    /**
     * Returns 0 for a null or missing path. A directory counts as the sum of its files, so two
     * files of 100 and 250 bytes give 350.
     */
    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null on an I/O error or when access is denied, so such a directory
        // adds 0.
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }
}
