/*
 * Callback pair for a request: one for its result, one for failure.
 */
package com.example.administrator.poetryofarticle.http.listener;

public interface HttpListener<T> {
    /**
     *
     * @param response 响应内容
     */
    void onResponseListener(T response);
    void onErrorResponseListener();
}
