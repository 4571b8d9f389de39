/*
 * Declares the one request sent to the pack server: a CountryBean posted as the JSON body,
 * answered with a bare ModoBaseJson.
 */
package com.lorriria.sdk.http;

import com.lorriria.sdk.bean.CountryBean;
import com.lorriria.sdk.bean.ModoBaseJson;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Pack server requests (base: ModoUtil.getBasePackUrl).
 */
public interface ModoPackService {

    @POST("pack/clientLog")
    Call<ModoBaseJson> clientLog(@Body CountryBean countryBean);
}
