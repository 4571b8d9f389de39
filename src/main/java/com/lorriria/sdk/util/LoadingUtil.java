/*
 * Keeps at most one modal spinner dialog in a static field. Each show dismisses the previous
 * dialog first, and dismiss clears the field.
 */
package com.lorriria.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * 加载中弹窗
 */
public class LoadingUtil {

    private static Dialog mDialog;

    public static void showLoading(Context context) {
        // A finishing Activity cannot show a dialog, so the call is skipped and any current dialog
        // stays as it is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss(context);
        mDialog = new Dialog(context);
        mDialog.setContentView(new ProgressBar(context));
        mDialog.setCancelable(false);
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mDialog.show();
    }

    public static void dismiss(Context context) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the static field does not keep the old
        // context alive.
        mDialog = null;
    }
}
