/*
 * A Volley StringRequest that keeps its success and error listeners in public fields and makes
 * getPostParams public. Code outside Volley's own dispatch, such as HttpClientRequest, can then
 * read the POST body and deliver the results itself.
 */
package com.example.administrator.poetryofarticle.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.Map;

/**
 * Volley的StringRequest，公开其监听器与POST参数，供HttpClientRequest自行发送请求
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public final Response.Listener<String> mListener;
    public final Response.ErrorListener mErrorListener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mListener = listener;
        mErrorListener = errorListener;
    }

    @Override
    public Map<String, String> getPostParams() throws AuthFailureError {
        return super.getPostParams();
    }
}
