/*
 * Decodes a Base64 string into a Bitmap inside a task handed to ExecutorMgr's pool and reports the
 * result by callback. The two-method callback gets success or fail; the one-method form wraps it
 * and passes null on failure. Callbacks are invoked from inside that pooled task, not on the
 * calling thread.
 */
package com.lorriria.nw.global.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.lorriria.driverlibrary.ExecutorMgr;

public class StringToBitMap {


    public void stringtoBitmap(String str, StringToBitmapCallbace callbace) {
        ExecutorMgr.getInstance().runWithPool(() -> {
            try {
                // Base64.DEFAULT tolerates line breaks. Malformed input throws
                // IllegalArgumentException, which the catch below turns into fail().
                byte[] mB64ByteArray = Base64.decode(str, Base64.DEFAULT);
                Bitmap mBitMap = BitmapFactory.decodeByteArray(mB64ByteArray, 0, mB64ByteArray.length);
                // decodeByteArray returns null when the bytes are not an image format Android can
                // read; this is also reported as fail().
                if (mBitMap != null) {
                    callbace.success(mBitMap);
                } else {
                    callbace.fail();
                }
            } catch (Exception e) {
                e.printStackTrace();
                callbace.fail();
            }
        });
    }


    /**
     * One-callback form: the bitmap, or null when the string does not decode.
     */
    public void stringtoBitmap(String str, OnBitmapCallback callback) {
        stringtoBitmap(str, new StringToBitmapCallbace() {
            @Override
            public void success(Bitmap bitmap) {
                callback.onBitmap(bitmap);
            }

            @Override
            public void fail() {
                callback.onBitmap(null);
            }
        });
    }

    public interface OnBitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface StringToBitmapCallbace {
        public void success(Bitmap bitmap);

        public void fail();
    }

}
