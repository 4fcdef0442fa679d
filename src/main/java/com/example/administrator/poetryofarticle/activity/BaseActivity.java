/*
 * Every screen that extends this class registers itself with AppManager in onCreate and
 * unregisters in onDestroy, so AppManager's stack holds the live screens that AppExit finishes.
 * exitBy2Click uses a per-activity isExit flag: the first press shows a toast and arms the flag, a
 * main-thread handler disarms it after 2000 ms, and a second press while armed exits the app.
 */
package com.example.administrator.poetryofarticle.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.administrator.poetryofarticle.util.AppManager;
import com.example.administrator.poetryofarticle.util.ToastUtils;

/**
 * 所有页面的基类：登记到AppManager，提供双击返回键退出
 */
public class BaseActivity extends AppCompatActivity {

    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 返回View而非泛型：页面把结果直接交给showAtLocation(View, ...)，泛型会与其IBinder重载歧义
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * 两秒内按两次返回键退出应用
     */
    protected void exitBy2Click() {
        if (isExit) {
            AppManager.getInstance().AppExit();
        } else {
            isExit = true;
            ToastUtils.displayTextShort(this, "再按一次退出程序");
            // The reset is posted to the main looper, so it runs on the same thread as the
            // back-press handling that reads the flag.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        }
    }
}
