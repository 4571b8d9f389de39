/*
 * Shows a web page in a WebView, with the address passed through the "url" extra by open. init
 * reads the address and, when it is empty, shows a toast and leaves the view blank. Otherwise it
 * enables JavaScript, turns off universal access from file URLs through reflection, sets wide
 * viewport with overview mode and loads the page.
 */
package com.lorriria.nw.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorriria.driverlibrary.util.ToastUtil;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;

public class WebviewActivity extends Activity {

    private String mUrl;
    private WebView my_webview;

    /**
     * Extra key shared by open, which writes it, and init, which reads it.
     */
    public static final String URL = "url";
    public static void open(Context context, String url) {
        Intent intent=new Intent();
        intent.setClass(context,WebviewActivity.class);
        intent.putExtra(URL, url);
        // The wrapper logs the call and starts the activity only when the intent is non-null.
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modogame_webview);
        init();
    }

    private void init() {
        mUrl = getIntent().getStringExtra(URL);

        my_webview = (WebView) findViewById(R.id.my_webview);

        // Returning here skips all WebView setup, so nothing is loaded.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.showMsg(this, "地址不能为空");
            return;
        }

        //设置WebChromeClient类
        my_webview.setWebChromeClient(new WebChromeClient());

        //设置WebViewClient类
        my_webview.setWebViewClient(new WebViewClient());

        // 启用js
        my_webview.getSettings().setJavaScriptEnabled(true);

        // Reflection is used here; if the method is missing, getMethod throws, the exception is
        // printed and setup goes on.
        try{
            Method m = my_webview.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[] { boolean.class });
            if (m != null) {
                m.invoke(my_webview.getSettings(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        my_webview.getSettings().setUseWideViewPort(true);
        my_webview.getSettings().setLoadWithOverviewMode(true);
        // 指定要显示的页面
        my_webview.loadUrl(mUrl);

    }

    /**
     * Logs, then calls startActivity unless the intent is null.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
