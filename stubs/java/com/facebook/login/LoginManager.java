// Stand-in for Facebook sign-in (com.facebook.login), not the real library: there is no Facebook server.
// logInWithReadPermissions signs in a local identity at once and reports to the registered callback: the
// user id is derived from the device's Android id and the app, the access token is new for each sign-in.
// Only a test's own call to failNextLogIn makes the next sign-in cancel or fail.
package com.facebook.login;

import android.app.Activity;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;
    private String nextFailure;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Test-only: the next sign-in is cancelled ("cancel") or fails with failure as its message. */
    public void failNextLogIn(String failure) {
        nextFailure = failure;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String failure = nextFailure;
        nextFailure = null;
        if (callback == null) {
            return;
        }
        if ("cancel".equals(failure)) {
            callback.onCancel();
        } else if (failure != null) {
            callback.onError(new FacebookException(failure));
        } else {
            String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + "/" + activity.getPackageName();
            long userId = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE;
            callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), String.valueOf(userId))));
        }
    }
}
