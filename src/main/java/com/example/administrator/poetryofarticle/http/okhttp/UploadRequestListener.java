/*
 * Callback that reports upload progress as a total, a size and a completion flag.
 */
package com.example.administrator.poetryofarticle.http.okhttp;

public interface UploadRequestListener {
    void onRequestUpload(long totalBytes, long size, boolean done);
}
