/*
 * Saves a bitmap as a PNG in a package-named folder under the public Pictures directory.
 * requestPermission saves at once on API 30 and above or when write permission is held. Otherwise
 * it stores the request code, bitmap and callback in static fields and asks for the permission.
 * CheckPermissionsActivity passes each permission result to onRequestPermissionsResult, which
 * takes and clears the stored request, then saves, fails or refuses. Only one request is held at a
 * time, so a second request before the answer replaces the first.
 */
package com.lorriria.nw.global;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a bitmap to the public Pictures folder, asking for the storage permission first where
 * Android still needs it (below API 30).
 */
public class PermissionHelper {

    public interface OnCallback {
        // path of the saved image, "" when saving failed
        void onSuccess(String path);

        void onFailure();

        void onRefuse();
    }

    /**
     * Hold the one pending save between the request and its result; a null sCallback means nothing
     * is pending.
     */
    private static int sRequestCode;
    private static Bitmap sBitmap;
    private static OnCallback sCallback;

    public static void requestPermission(Activity activity, int requestCode, Bitmap bitmap, OnCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess(saveToGallery(activity, bitmap));
            return;
        }
        sRequestCode = requestCode;
        sBitmap = bitmap;
        sCallback = callback;
        // The request is posted to the UI thread, so requestPermission can be called from another
        // thread.
        activity.runOnUiThread(() -> ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode));
    }

    /**
     * Called by CheckPermissionsActivity with every permission result; only the pending save
     * request's code is handled.
     */
    static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        if (sCallback == null || requestCode != sRequestCode) {
            return;
        }
        OnCallback callback = sCallback;
        Bitmap bitmap = sBitmap;
        // The fields are cleared before the callback runs, so a repeated result for the same code
        // is ignored.
        sCallback = null;
        sBitmap = null;
        if (grantResults.length == 0) {
            callback.onFailure();
        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess(saveToGallery(activity, bitmap));
        } else {
            callback.onRefuse();
        }
    }

    private static String saveToGallery(Activity activity, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getPackageName());
        // The millisecond timestamp names the file, for example IMG_1700000000000.png.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
