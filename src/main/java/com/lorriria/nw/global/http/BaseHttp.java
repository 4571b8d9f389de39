package com.lorriria.nw.global.http;

import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain OkHttp POST for the pack requests of InitHttp.
 */
public class BaseHttp {

    /**
     * success gets the body text of an HTTP 200 answer. fail gets the HTTP status of any other
     * answer ("201", "202", "500" …) or the message of a transport error. Both arrive on an
     * OkHttp worker thread.
     */
    public interface RequestCallback {
        void success(String result);

        void fail(String code);
    }

    public static void okhttpRequestPost(Context context, String url, RequestBody body, RequestCallback requestCallback) {
        Request request = new Request.Builder().url(url).post(body).build();
        com.lorriria.sdk.http.BaseHttp.getOkHttpClient(context).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                requestCallback.fail(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                if (response.code() == 200) {
                    requestCallback.success(text);
                } else {
                    requestCallback.fail(String.valueOf(response.code()));
                }
            }
        });
    }
}
