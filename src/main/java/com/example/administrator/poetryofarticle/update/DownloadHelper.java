/*
 * Streams one URL into a file with OkHttp, on OkHttp's background thread. download clears the stop
 * flag, reports downloadStart and enqueues the call. The body is copied in 8 KB chunks:
 * responseListener hears about every chunk, and the optional DownloadListener hears about each
 * change of whole percent. Success ends with a done report and downloadFinish. Any IOException,
 * including a stop, deletes the partial file and goes to failed, which reports downloadStop after
 * stop() and downloadError otherwise. mCall and mStopped are volatile because stop() runs on a
 * different thread from the copy loop.
 */
package com.example.administrator.poetryofarticle.update;

import com.example.administrator.poetryofarticle.http.okhttp.DownloadResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用OkHttp下载文件；进度交给DownloadResponseListener，各阶段通知DownloadListener（可为null），
 * 回调都在下载线程上
 */
public class DownloadHelper {

    private final OkHttpClient mClient = new OkHttpClient();
    private volatile Call mCall;
    private volatile boolean mStopped;

    public void download(String url, final String apkFilePath, final DownloadListener listener,
                         final DownloadResponseListener responseListener) {
        mStopped = false;
        if (listener != null) {
            listener.downloadStart();
        }
        // Only the latest call is kept, so stop() cancels the most recent download.
        mCall = mClient.newCall(new Request.Builder().url(url).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(e, apkFilePath, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(apkFilePath);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status is turned into an IOException, so it takes the same
                    // delete-and-report path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the size is unknown, which keeps the progress value
                    // below at 0.
                    long total = body.contentLength();
                    long size = 0;
                    int lastProgress = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            if (mStopped) {
                                throw new IOException("Canceled");
                            }
                            out.write(buffer, 0, read);
                            size += read;
                            responseListener.onResponseDownload(total, size, false);
                            // For example, with total 200000 and size 24576 after three reads, the
                            // progress is 24576*100/200000 = 12. Because of lastProgress, each
                            // percent is sent only once.
                            int progress = total > 0 ? (int) (size * 100 / total) : 0;
                            if (listener != null && progress != lastProgress) {
                                listener.downloadProgress(progress);
                                lastProgress = progress;
                            }
                        }
                    }
                    responseListener.onResponseDownload(total, size, true);
                    if (listener != null) {
                        listener.downloadFinish(apkFilePath);
                    }
                } catch (IOException e) {
                    file.delete();
                    failed(e, apkFilePath, listener);
                }
            }
        });
    }

    private void failed(IOException e, String apkFilePath, DownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (mStopped) {
            listener.downloadStop(apkFilePath);
        } else {
            listener.downloadError(e, apkFilePath);
        }
    }

    public void stop() {
        mStopped = true;
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
