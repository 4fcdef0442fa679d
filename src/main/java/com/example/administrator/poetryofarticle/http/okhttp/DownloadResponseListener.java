/*
 * Callback that reports download progress as a total, a size and a completion flag.
 */
package com.example.administrator.poetryofarticle.http.okhttp;

public interface DownloadResponseListener {

    void onResponseDownload(long totalBytes, long size, boolean done);

}
