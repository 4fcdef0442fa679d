package com.example.administrator.poetryofarticle.update;

/**
 * 更新下载的设置
 */
public class ApkUpdateConfig {
    /** 下载前是否先弹框确认 */
    public boolean canShowAlertDialog = true;
}
