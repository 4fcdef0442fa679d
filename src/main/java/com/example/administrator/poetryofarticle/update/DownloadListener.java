/*
 * Callbacks for an APK download's lifecycle: start, progress, then completion, interruption or
 * error, the last three receiving the APK file path.
 */
package com.example.administrator.poetryofarticle.update;

public interface DownloadListener {
    //下载开始
    void downloadStart();

    //下载进度
    void downloadProgress(int progress);

    //下载完成
    void downloadFinish(String apkFilePath);

    //下载中断
    void downloadStop(String apkFilePath);

    //下载出错
    void downloadError(Throwable t, String apkFilePath);
}
