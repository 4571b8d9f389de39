/*
 * Loads an image from a URL with Glide and hands it back either as a Bitmap or as a PNG file saved
 * under the app cache. The bitmap form starts Glide on the activity's UI thread and routes the
 * result to success or fail. The file form wraps it: it writes the bitmap to
 * "share/share_<millis>.png" in the cache directory and reports a list holding that file, or an
 * empty list. Failures reach callers only through the callbacks, never as thrown exceptions.
 */
package com.lorriria.nw.global.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BitMapUtil {

    public void returnBitMap(Activity mContext, String url, BitmapCallBack callBack) {
        // Glide requires into() to be called on the main thread, so the request is posted there
        // even when this method is called from a background thread.
        mContext.runOnUiThread(() -> {
            try {
                Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // A null resource is turned into a failure instead of being passed on as
                        // null.
                        if (resource != null) {
                            callBack.success(resource);
                        } else {
                            callBack.fail("Bitmap is Null");
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The failure message is fixed text; Glide's error drawable is not passed
                        // to the caller.
                        callBack.fail("load pic fail");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions thrown while setting up the request reach the caller as their
                // toString text.
                callBack.fail(e.toString());
            }
        });
    }

    /**
     * Loads the image and saves it as a PNG in the cache folder "share" (covered by the
     * FileProvider paths). The list holds the saved file, or is empty when loading or saving failed.
     */
    public void returnBitMap(Activity mContext, String url, FilesCallBack callBack) {
        returnBitMap(mContext, url, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                List<File> files = new ArrayList<>();
                // The millisecond timestamp makes each save a new file name. Two saves within the
                // same millisecond would share a name, and the second would overwrite the first.
                File file = new File(new File(mContext.getCacheDir(), "share"), "share_" + System.currentTimeMillis() + ".png");
                try {
                    // Creates the "share" folder on first use. The result is not checked, because
                    // mkdirs also returns false when the folder already exists.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so Android ignores the quality value of 100 for this
                    // format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // The file is added only after compress and close finish without throwing, so
                    // any failure gives the caller an empty list.
                    files.add(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callBack.onFiles(files);
            }

            @Override
            public void fail(String error) {
                // Load failures become an empty list; the error text is dropped.
                callBack.onFiles(new ArrayList<>());
            }
        });
    }

    public interface FilesCallBack {
        void onFiles(List<File> files);
    }

    public interface BitmapCallBack {
        public void success(Bitmap bitmap);

        public void fail(String error);
    }

}
