/*
 * Implements HttpListener with empty callbacks, so subclasses override only what they need, and
 * adds public row and page counters; only totalRows has accessors.
 */
package com.example.administrator.poetryofarticle.http.listener;

public abstract class HttpListenerPages<T> implements HttpListener<T> {

    public int totalRows;
    public int allPages;

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    @Override
    public void onResponseListener(T response) {

    }

    @Override
    public void onErrorResponseListener() {

    }
}
