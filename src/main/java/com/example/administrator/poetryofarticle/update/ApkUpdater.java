/*
 * Starts an APK download that first asks for confirmation, through an ApkUpdaterHelper that wraps
 * a new DownloadHelper. The ApkUpdater keeps that helper so the same download can be stopped
 * later. The static update builds the chain; the instance overloads pass null for missing
 * arguments and delegate to it.
 */
package com.example.administrator.poetryofarticle.update;

import com.example.administrator.poetryofarticle.activity.StartActivity;
import com.example.administrator.poetryofarticle.util.Validators;

public class ApkUpdater {
    private static final String TAG = "ApkUpdater";
    private ApkUpdaterHelper mApkUpdaterHelper;

    private ApkUpdater(ApkUpdaterHelper helper) {
        mApkUpdaterHelper = helper;
    }

    public static ApkUpdater update(StartActivity context, final String url, String saveFileName,
                                    DownloadListener listener, ApkUpdateConfig config) {
        ApkUpdater apkUpdater = null;
        // With a null context or an empty url, nothing starts and null is returned, so callers
        // must null-check the result.
        if (context != null && !Validators.isEmpty(url)) {
            // A null config is replaced by a default ApkUpdateConfig; a null listener or file name
            // reaches the helper unchanged.
            if (config == null) {
                config = new ApkUpdateConfig();
            }
            apkUpdater = new ApkUpdater(new ApkUpdaterHelper(new DownloadHelper()));
            apkUpdater.mApkUpdaterHelper.downloadWithConfirm(context, url, saveFileName, listener, config);
        }
        return apkUpdater;
    }

    /**
     * These overloads return a new ApkUpdater, not this one; to stop the new download, call
     * stopDownload on the returned object.
     */
    public ApkUpdater update(StartActivity context, final String url, String saveFileName,
                             DownloadListener listener) {
        return update(context, url, saveFileName, listener, null);
    }

    public ApkUpdater update(StartActivity context, final String url, String saveFileName,
                             ApkUpdateConfig config) {
        return update(context, url, saveFileName, null, config);
    }

    public ApkUpdater update(StartActivity context, final String url,
                             String saveFileName) {
        return update(context, url, saveFileName, null, null);
    }

    public ApkUpdater update(StartActivity context, final String url) {
        return update(context, url, null, null, null);
    }

    /**
     * Stops only the download started through this instance's helper.
     */
    public void stopDownload() {
        mApkUpdaterHelper.stopDownload();
    }
}
