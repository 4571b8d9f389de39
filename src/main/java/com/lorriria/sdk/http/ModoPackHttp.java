/*
 * Sends a report of the device's country signals to a separate pack server through
 * ModoPackService. getInstance returns one object; its Retrofit is built on first use from
 * ModoUtil.getBasePackUrl and BaseHttp's OkHttp client, then cached with the service for every
 * later call.
 */
package com.lorriria.sdk.http;

import android.content.Context;

import com.lorriria.sdk.bean.CountryBean;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.util.PhoneUtils;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ModoPackHttp {


    private final String mPlatform = "Android";

    private static ModoPackHttp mInstance;

    private ModoPackHttp() {

    }

    public static ModoPackHttp getInstance() {
        if (mInstance == null) {
            mInstance = new ModoPackHttp();
        }
        return mInstance;
    }
    private Retrofit mRetrofit;
    private ModoPackService mModoPackService;

    private Retrofit getRetrofit(Context context) {
        if (mRetrofit == null) {
            // The pack base URL is read only once; with no reset method, later changes to it are
            // not used by this instance.
            mRetrofit = new Retrofit.Builder().baseUrl(ModoUtil.getBasePackUrl(context)).
                    addConverterFactory(GsonConverterFactory.create())
                    .client(BaseHttp.getOkHttpClient(context)).build();
        }
        return mRetrofit;
    }


    /*获取对应Service，创建对应请求*/
    private ModoPackService getService(Context context) {
        if (mModoPackService == null) {
            mModoPackService = getRetrofit(context).create(ModoPackService.class);
        }
        return mModoPackService;
    }

    public void clientLog(Context context,String packageName,Callback<ModoBaseJson> callback){
        // Collects the country codes from CDMA, config language, network, SIM and device through
        // PhoneUtils, along with the given package name, into one CountryBean body.
        CountryBean countryBean=new CountryBean();
        countryBean.packageName = packageName;
        countryBean.cdma = PhoneUtils.getCDMACountryIso();
        countryBean.config = PhoneUtils.getConfigLanguage(context);
        countryBean.network = PhoneUtils.getNetworkCountryIso(context);
        countryBean.sim = PhoneUtils.getSimCountryIso(context);
        countryBean.device = PhoneUtils.getDeviceCountryCode(context);
        getService(context).clientLog(countryBean).enqueue(callback);

    }

}
