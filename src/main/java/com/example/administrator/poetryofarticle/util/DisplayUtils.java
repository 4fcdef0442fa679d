/*
 * Reads the display metrics through the application context, so PoetryApplication.onCreate must
 * have run first.
 */
package com.example.administrator.poetryofarticle.util;

import android.util.DisplayMetrics;

public abstract class DisplayUtils {

    /**
     * 屏幕的显示参数
     */
    public static DisplayMetrics getDisplayMetrics() {
        return PoetryApplication.getContext().getResources().getDisplayMetrics();
    }
}
