/*
 * Keeps HurlStack's request handling but opens each connection through OkUrlFactory. Every Volley
 * request made with this stack therefore travels over the single OkHttpClient created with it.
 */
package com.example.administrator.poetryofarticle.http.okhttp.voghttp;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * Volley的HttpStack，连接由OkHttp建立
 */
@SuppressWarnings("deprecation")
public class OkHttpStack extends HurlStack {

    private final OkUrlFactory mFactory = new OkUrlFactory(new OkHttpClient());

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return mFactory.open(url);
    }
}
