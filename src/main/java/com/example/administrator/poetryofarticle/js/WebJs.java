/*
 * Exposes a fixed set of calls to page JavaScript in a WebView, each forwarding directly to the
 * PoetryActivity given at construction. Android runs these methods on a WebView background thread,
 * not the UI thread.
 */
package com.example.administrator.poetryofarticle.js;

import android.webkit.JavascriptInterface;

import com.example.administrator.poetryofarticle.activity.PoetryActivity;

public class WebJs {

    PoetryActivity context;

    public WebJs(PoetryActivity activity) {
        this.context = activity;
    }

    /**
     * The JavaScript name and the activity method name differ here and in isback.
     */
    @JavascriptInterface
    public void logout() {
    context.quitLogin();
    }

    @JavascriptInterface
    public void reset() {
        context.reset();
    }

    @JavascriptInterface
    public void callBack() {
        context.callBack();
    }

    @JavascriptInterface
    public void isback() {
        context.backClick();
    }

    @JavascriptInterface
    public void showPreview(int sections) {
        context.showPreview(sections);
    }
}
