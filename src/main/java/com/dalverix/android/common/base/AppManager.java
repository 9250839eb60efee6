/*
 * A process-wide singleton that records live activities in creation order. BaseActivity adds each
 * activity in onCreate and removes it in onDestroy. popAllActivityUntillOne finishes every
 * recorded activity whose class differs from the one given.
 */
package com.dalverix.android.common.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();
    private int appInit;

    public static AppManager getInstance() {
        return instance;
    }

    public void setAppInit(int appInit) {
        this.appInit = appInit;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** 关闭除 cls 之外的所有界面 */
    public void popAllActivityUntillOne(Class<?> cls) {
        // Iterates over a copy, so removing from activityStack inside the loop cannot throw
        // ConcurrentModificationException. The class test is exact, so subclasses of cls are
        // finished too.
        for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                // Removed at once. The later removeActivity call from onDestroy then finds nothing
                // and changes nothing.
                activityStack.remove(activity);
            }
        }
    }
}
