/*
 * A process-wide singleton holding a Stack of the open activities. Screens add and remove
 * themselves, and AppExit pops every entry, finishing those not already finishing, which leaves
 * the stack empty.
 */
package com.example.administrator.poetryofarticle.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理所有打开的Activity，用于退出应用
 */
public class AppManager {

    private static final AppManager APP_MANAGER = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return APP_MANAGER;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束所有Activity，退出应用
     */
    public void AppExit() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            // Activities that are already finishing are skipped, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
