/*
 * Stores the application context in a static field during onCreate for static helpers such as
 * DisplayUtils. getContext returns null until then.
 */
package com.example.administrator.poetryofarticle.util;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存应用上下文与屏幕尺寸（横屏下的宽、高，由启动页设置）
 */
public class PoetryApplication extends Application {

    public static int screenWidth;
    public static int screenHeight;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
