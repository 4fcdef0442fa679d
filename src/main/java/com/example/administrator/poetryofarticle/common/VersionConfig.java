/*
 * A plain holder for the version details the server reports: the version name, the APK download
 * URL and a force-update flag, all filled in through the setters.
 */
package com.example.administrator.poetryofarticle.common;

/**
 * 服务器返回的应用版本信息
 */
public class VersionConfig {

    private String versionName;
    private String apkUrl;
    private boolean needForceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setNeedForceUpdate(boolean needForceUpdate) {
        this.needForceUpdate = needForceUpdate;
    }
}
