/*
 * Opens a full-screen WebView on a URL passed in its intent. open() puts the deep link and target
 * URL in extras under MainActivity's keys and starts the activity. onCreate then picks the URL,
 * builds the WebView and loads it. The back key walks the WebView's history before it closes the
 * activity.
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

/**
 * Shows the page of a deep link (Facebook app link or push) over the game.
 */
public class FcmWebViewActivity extends Activity {

    private WebView mWebView;

    public static void open(Context context, String deepLink, String targetUrl) {
        Intent intent = new Intent(context, FcmWebViewActivity.class);
        intent.putExtra(MainActivity.INTENT_DEEP_LINK, deepLink);
        intent.putExtra(MainActivity.INTENT_TARGET_URL, targetUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The target page wins over the deep link; with neither there is nothing to show.
        String url = getIntent().getStringExtra(MainActivity.INTENT_TARGET_URL);
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra(MainActivity.INTENT_DEEP_LINK);
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mWebView = new WebView(this);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        setContentView(mWebView);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // mWebView stays null when onCreate finished early, so the null check lets back close the
        // activity normally.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
