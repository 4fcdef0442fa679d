/*
 * Shows a short toast directly when already on the main thread, and otherwise posts the same call
 * to the main looper. This way callers on worker threads need no handler of their own.
 */
package com.example.administrator.poetryofarticle.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具；网络请求的工作线程也会调用，提示总在主线程显示
 */
public abstract class ToastUtils {

    public static void displayTextShort(final Context context, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
