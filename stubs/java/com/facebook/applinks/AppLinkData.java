// Stand-in for the Facebook SDK (com.facebook.applinks), not the real library: there is no Facebook
// server holding a deferred link for this install, so the handler is told at once that there is none.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler handler) {
        handler.onDeferredAppLinkDataFetched(null);
    }
}
