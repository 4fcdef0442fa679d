/*
 * Callbacks reporting whether a requested permission was granted or denied.
 */
package com.example.administrator.poetryofarticle.activity;

public interface PermissionResultListener {
    /**
     * 权限被通过

     */
    void onPermissionGranted();

    /**
     * 权限被拒绝
     */
    void onPermissionDenied();

}
