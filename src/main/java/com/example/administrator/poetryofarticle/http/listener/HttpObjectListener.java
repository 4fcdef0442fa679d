/*
 * Like HttpListener, but the success callback also takes any number of extra values.
 */
package com.example.administrator.poetryofarticle.http.listener;

public interface HttpObjectListener<T> {
    /**
     *
     * @param response 响应内容
     * @param object 响应内容
     */
    void onResponseListener(T response,Object... object);
    void onErrorResponseListener();
}
