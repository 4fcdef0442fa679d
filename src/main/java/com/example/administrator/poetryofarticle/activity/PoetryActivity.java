/*
 * Hosts the app's main WebView. onCreate reads the userName extra, enables JavaScript, exposes a
 * WebJs bridge under the name "WebJs" and loads the main page for that user. Scripts in the page
 * call the public methods here, and each one that touches the WebView or the UI wraps its work in
 * runOnUiThread, because those calls arrive on the WebView's own thread. quitLogin asks
 * LoginUserModel to log out and, on a response code of "10000", deletes the remembered user file
 * and opens LoginActivity.
 */
package com.example.administrator.poetryofarticle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.common.UrlConstants;
import com.example.administrator.poetryofarticle.http.listener.HttpListener;
import com.example.administrator.poetryofarticle.js.WebJs;
import com.example.administrator.poetryofarticle.model.LoginUserModel;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面：在WebView中显示服务器的页面，页面通过WebJs回调本页面
 * （WebJs的调用来自WebView自己的线程，界面操作交给UI线程）
 */
public class PoetryActivity extends BaseActivity {

    private WebView webView;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry);
        userName = getIntent().getStringExtra("userName");
        webView = (WebView) findViewById(R.id.poetry_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URLs to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebJs(this), "WebJs");
        // The first load also goes through reset(), so the initial page and any later reload
        // requested by the page share one path.
        reset();
    }

    //退出登录
    public void quitLogin() {
        LoginUserModel.instance(this).loadOut(new HttpListener<String>() {
            @Override
            public void onResponseListener(String response) {
                try {
                    // optString returns an empty string when "code" is missing, so any response
                    // without "10000" does nothing, and malformed JSON is only printed.
                    if ("10000".equals(new JSONObject(response).optString("code"))) {
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + "loginMsyk", "user.txt").delete();
                        startActivity(new Intent(PoetryActivity.this, LoginActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponseListener() {
            }
        });
    }

    //加载主页面
    public void reset() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // userName is appended as it is, so a missing extra becomes the text "null" in the
                // URL.
                webView.loadUrl(UrlConstants.SERVER_WEB_URL + userName);
            }
        });
    }

    //网页后退一页
    public void callBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    //同返回键
    public void backClick() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitBy2Click();
            }
        });
    }

    //协议预览：0 用户服务协议，1 隐私政策
    public void showPreview(final int sections) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ProvicyPreviewPop(PoetryActivity.this, sections).showAtLocation(webView, Gravity.CENTER, 0, 0);
            }
        });
    }
}
