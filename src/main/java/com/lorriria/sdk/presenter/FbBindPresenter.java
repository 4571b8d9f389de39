/*
 * Provides one shared Retrofit callback for the recordFbBind request. It logs the server message
 * when a body was parsed, and the HTTP status otherwise.
 */
package com.lorriria.sdk.presenter;

import android.util.Log;

import com.lorriria.sdk.bean.ModoBaseJson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Facebook 绑定相关上报
 */
public class FbBindPresenter {

    /**
     * recordFbBind 的应答只记日志
     */
    public static Callback<ModoBaseJson> fbcallback = new Callback<ModoBaseJson>() {
        @Override
        public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
            ModoBaseJson body = response.body();
            // response.body() is null for non-2xx responses, so the status code is logged in place
            // of the message.
            Log.i("FbBindPresenter", "recordFbBind: " + (body != null ? body.getMsg() : "HTTP " + response.code()));
        }

        @Override
        public void onFailure(Call<ModoBaseJson> call, Throwable t) {
            Log.e("FbBindPresenter", "recordFbBind: " + t);
        }
    };
}
