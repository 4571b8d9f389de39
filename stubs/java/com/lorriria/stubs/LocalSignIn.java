// Shared by the WeChat, LINE and Twitter sign-in stand-ins in stubs/java, not a real library: there is no
// sign-in server. signIn signs in a local identity at once: the user id is derived from the device's Android id,
// the app and the service, the token (WeChat's code, LINE's or Twitter's access token) is new for each sign-in.
// Only a test's own call to failNextSignIn makes the next sign-in cancel or fail.
package com.lorriria.stubs;

import android.app.Activity;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LocalSignIn {
    /** Gets the user id and token of a sign-in, or error: "cancel" or the failure's message. */
    public interface Callback {
        void onSignIn(String userId, String token, String error);
    }

    private final String service;
    private String nextFailure;

    protected LocalSignIn(String service) {
        this.service = service;
    }

    /** Test-only: the next sign-in is cancelled ("cancel") or fails with failure as its message. */
    public void failNextSignIn(String failure) {
        nextFailure = failure;
    }

    public void signIn(Activity activity, Callback callback) {
        String failure = nextFailure;
        nextFailure = null;
        if (failure != null) {
            callback.onSignIn(null, null, failure);
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + "/" + activity.getPackageName() + "/" + service;
        callback.onSignIn(UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8)).toString(), UUID.randomUUID().toString(), null);
    }
}
