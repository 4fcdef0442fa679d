/*
 * A full-screen, focusable PopupWindow that shows one of two agreement pages in its own WebView
 * and closes from its close button. The constructor inflates the layout with no parent and starts
 * the page load at once, so the caller only has to show it, as PoetryActivity does with
 * showAtLocation.
 */
package com.example.administrator.poetryofarticle.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.common.UrlConstants;

/**
 * 协议预览弹窗：0 用户服务协议，1 隐私政策
 */
public class ProvicyPreviewPop extends PopupWindow {

    public ProvicyPreviewPop(Activity activity, int type) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_provicy_preview, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        WebView webView = view.findViewById(R.id.provicy_web);
        webView.setWebViewClient(new WebViewClient());
        // Any type other than 0 loads the privacy page, so only 0 selects the protocol page.
        webView.loadUrl(type == 0 ? UrlConstants.getProtocolContentUrl : UrlConstants.getPrivacyContentUrl);
        view.findViewById(R.id.provicy_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
