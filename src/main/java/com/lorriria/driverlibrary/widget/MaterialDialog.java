/*
 * Wraps an AlertDialog.Builder in a fluent chain. builder() must run first, because it creates the
 * builder that every setter and show() use. Each setter returns this so calls can be chained.
 * Button listeners take a View.OnClickListener, which is called with the clicked button view.
 */
package com.lorriria.driverlibrary.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 链式提示框：new MaterialDialog(ctx).builder().setTitle(..).setMsg(..)...show()
 */
public class MaterialDialog {
    private final Context mContext;
    /**
     * Stays null until builder() runs, so any setter or show() called before it has no builder to
     * use.
     */
    private AlertDialog.Builder mBuilder;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    public MaterialDialog builder() {
        // Each call replaces the builder, so settings made before it are lost.
        mBuilder = new AlertDialog.Builder(mContext);
        return this;
    }

    public MaterialDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public MaterialDialog setMsg(String msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public MaterialDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which)));
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which)));
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}
