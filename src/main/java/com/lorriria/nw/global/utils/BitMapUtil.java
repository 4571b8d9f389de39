package com.lorriria.nw.global.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads a bitmap from a URL through Glide and returns it through a callback.
 */
public class BitMapUtil {

    public void returnBitMap(Activity mContext, String url, BitmapCallBack callBack) {
        // Glide.with and into are started on the main thread, so this can be called from any
        // thread.
        mContext.runOnUiThread(() -> {
            try {
                Glide.with(mContext).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            callBack.success(resource);
                        } else {
                            callBack.fail("Bitmap is Null");
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callBack.fail("load pic fail");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callBack.fail(e.toString());
            }
        });
    }


    public interface BitmapCallBack {
        public void success(Bitmap bitmap);

        public void fail(String error);
    }

}
