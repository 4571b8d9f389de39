/*
 * Retrofit callback that discards both the response and any failure, for requests whose outcome
 * nothing here acts on.
 */
package com.lorriria.nw.global;

import com.lorriria.sdk.bean.ModoBaseJson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class IgnoredResponseCallback implements Callback<ModoBaseJson> {
    final ModoJConnectCallback outer;

    IgnoredResponseCallback(ModoJConnectCallback outer) {
        this.outer = outer;
    }

    public void onResponse(Call<ModoBaseJson> call, Response<ModoBaseJson> response) {
    }

    public void onFailure(Call<ModoBaseJson> call, Throwable throwable) {
    }
}
