/*
 * Privacy protocol page built with new and shown as a view rather than started as an activity;
 * closing it goes through ShowReact instead of ending an activity. showChat, a separate static
 * helper, packs the game user, role, extra data and isH5 flag into JSON and opens the
 * customer-service conversation with it.
 */
package com.lorriria.nw.global.flow;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.facebook.react.ReactInstanceManager;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.sdk.activity.ModoReactCacheProtocolActivity;
import com.lorriria.sdk.contents.ModoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * First-launch privacy protocol page shown by FlowMgr over the host activity.
 */
public class ReactCacheProtocol extends ModoReactCacheProtocolActivity {

    public ReactCacheProtocol(Activity activity, ReactInstanceManager reactInstanceManager, String region,
                              ModoRNCacheProtocolListener listener) {
        // The fields inherited from ModoReactCacheProtocolActivity are set directly, since no
        // activity lifecycle fills them.
        mActivity = activity;
        mReactInstanceManager = reactInstanceManager;
        mRegion = region;
        mListener = listener;
    }

    @Override
    public void finish() {
        // The page has no activity of its own to finish, so finishing dismisses the shown view.
        ShowReact.dismiss();
    }

    /**
     * Opens the customer-service chat for the game's user and role; onShowCallback (may be null) is
     * told once it is opened.
     */
    public static void showChat(Activity activity, ConnectionBean connectionBean, DialogReact.OnShowCallback onShowCallback,
                                String gameId, String gameUserUuid, String gameUserName, String gameLanguage,
                                String gameUserRoleUuid, String gameUserRoleName, int isH5, Map<String, Object> extra) {
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order put here.
        Map<String, Object> gameUser = new LinkedHashMap<>();
        gameUser.put("gameId", gameId);
        gameUser.put("uuid", gameUserUuid);
        gameUser.put("name", gameUserName);
        gameUser.put("language", gameLanguage);
        Map<String, Object> gameUserRole = new LinkedHashMap<>();
        gameUserRole.put("gameId", gameId);
        gameUserRole.put("uuid", gameUserRoleUuid);
        gameUserRole.put("name", gameUserRoleName);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gameUser", gameUser);
        data.put("gameUserRole", gameUserRole);
        data.put("extra", extra);
        data.put("isH5", isH5);
        try {
            // The JSON is URL-encoded as UTF-8; UTF-8 is always supported, so the catch is not
            // reached in practice.
            ModoUtil.showConversation(activity, URLEncoder.encode(JSON.toJSONString(data), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The callback only ever receives true from this method.
        if (onShowCallback != null) {
            onShowCallback.onShowChange(true);
        }
    }
}
