// Stand-in for the Facebook SDK (com.facebook.share.widget), not the real library: nothing is posted
// anywhere. show() checks the content and reports at once to the registered callback: onError with
// the reason when the content can't be shared, otherwise onSuccess. Each shown content is kept in shown.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    public final List<ShareContent> shown = new ArrayList<>();
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        show(content, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        shown.add(content);
        if (callback == null) {
            return;
        }
        String error = content == null ? "Must provide non-null content to share" : content.check();
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
