package com.lorriria.sdk.activity;

import com.alibaba.fastjson.JSONObject;
import com.lorriria.sdk.bean.ModoBaseJson;
import com.lorriria.sdk.bean.ModoUserinfo;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.http.ModoLoginHttp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The React login page; its events end in the ModoLoginCallback.
 */
public class ModoReactLoginActivity extends ModoReactBaseActivity {
    protected ModoMainActivity.ModoLoginCallback mModoLoginCallback;
    /**
     * True once the page may close (after a login).
     */
    protected boolean mClose;

    @Override
    public String getMainComponentName() {
        return "login";
    }

    /**
     * Events of the login page (what 17):
     * {"event":"login","data":{...user...}} the page signed in itself; {"event":"login"} without data
     * asks for a guest login on this device; {"event":"loginFail"}, {"event":"initFail"},
     * {"event":"loginInitFail"}, {"event":"showUmp"}.
     */
    @Override
    protected void onEvenMainThread(int event, Object obj) {
        if (event != 17 || mModoLoginCallback == null) {
            return;
        }
        JSONObject json = parseEvent(obj);
        switch (String.valueOf(json.getString("event"))) {
            case "login": {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    loginSuccess(data.toJavaObject(ModoUserinfo.class));
                } else {
                    guestLogin();
                }
                break;
            }
            case "loginFail":
                mModoLoginCallback.fail();
                break;
            case "initFail":
                mModoLoginCallback.initFail();
                break;
            case "loginInitFail":
                mModoLoginCallback.loginInitFail();
                break;
            case "showUmp":
                mModoLoginCallback.showUmp();
                break;
        }
    }

    private void guestLogin() {
        ModoLoginHttp.getInstance().anonymous(mActivity, ModoUtil.getAppid(), new Callback<ModoBaseJson<ModoUserinfo>>() {
            @Override
            public void onResponse(Call<ModoBaseJson<ModoUserinfo>> call, Response<ModoBaseJson<ModoUserinfo>> response) {
                ModoBaseJson<ModoUserinfo> body = response.body();
                mActivity.runOnUiThread(() -> {
                    if (body != null && body.getStatus() == 0 && body.getData() != null) {
                        loginSuccess(body.getData());
                    } else {
                        loginFail(body == null ? String.valueOf(response.code()) : body.getMsg());
                    }
                });
            }

            @Override
            public void onFailure(Call<ModoBaseJson<ModoUserinfo>> call, Throwable t) {
                mActivity.runOnUiThread(() -> loginFail(String.valueOf(t)));
            }
        });
    }

    private void loginFail(String msg) {
        sendToRN("login", "fail", msg);
        mModoLoginCallback.fail();
    }

    private void loginSuccess(ModoUserinfo userinfo) {
        ModoMainActivity.ModoLoginCallback callback = mModoLoginCallback;
        // Requests made right after the login carry the user's token.
        ModoUtil.setToken(userinfo.getToken());
        // Signed in (not switching accounts): MainActivity.showHideBall shows the floating ball only for "0".
        com.lorriria.sdk.util.SPUtil.getInstance(mActivity).putString("isSwitchAccount", "0");
        mClose = true;
        finish();
        callback.success(userinfo);
    }
}
