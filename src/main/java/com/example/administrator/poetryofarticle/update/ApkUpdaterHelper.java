/*
 * Drives an app update. downloadWithConfirm decides where the APK is saved, optionally asks the
 * user first, and then hands the URL to the shared DownloadHelper. A DownloadResponseListener
 * waits for the done report, switches to the UI thread and opens the system installer on the saved
 * file through a FileProvider URI. stopDownload forwards to DownloadHelper.stop, which makes the
 * download end as stopped rather than failed.
 */
package com.example.administrator.poetryofarticle.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.example.administrator.poetryofarticle.R;
import com.example.administrator.poetryofarticle.common.StorageDirectory;
import com.example.administrator.poetryofarticle.http.okhttp.DownloadResponseListener;

import java.io.File;

/**
 * 下载新版本APK（按设置先弹框确认），下载完成后打开安装界面
 */
public class ApkUpdaterHelper {

    private final DownloadHelper mDownloadHelper;

    public ApkUpdaterHelper(DownloadHelper downloadHelper) {
        mDownloadHelper = downloadHelper;
    }

    public void downloadWithConfirm(final Activity activity, final String url, String saveFileName,
                                    final DownloadListener listener, ApkUpdateConfig config) {
        // A null saveFileName falls back to the default update directory joined with the default
        // APK name. The same path is used for both the download and the install.
        final String apkFilePath = saveFileName != null ? saveFileName : StorageDirectory.UPDATE_APK_PATH + StorageDirectory.APK_NAME;
        if (!config.canShowAlertDialog) {
            download(activity, url, apkFilePath, listener);
            return;
        }
        // When the dialog is shown, nothing downloads until the positive button is pressed; the
        // negative button only closes the dialog.
        new AlertDialog.Builder(activity, R.style.AppTheme_Dialog)
                .setTitle("版本更新")
                .setMessage("发现新版本，是否立即下载？")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, url, apkFilePath, listener);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void download(final Activity activity, String url, final String apkFilePath, DownloadListener listener) {
        mDownloadHelper.download(url, apkFilePath, listener, new DownloadResponseListener() {
            @Override
            public void onResponseDownload(long totalBytes, long size, boolean done) {
                // Calls with done false are ignored here, since DownloadHelper reports percentages
                // to the DownloadListener separately.
                if (done) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(activity, new File(apkFilePath));
                        }
                    });
                }
            }
        });
    }

    private void install(Activity activity, File apkFile) {
        // The authority is the package name plus ".fileprovider", so it must match the app's
        // declared FileProvider. The read-URI grant lets the installer open the file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public void stopDownload() {
        mDownloadHelper.stop();
    }
}
