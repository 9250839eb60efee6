/*
 * Base for the app's screens. It records each instance in AppManager, sets the content view, and
 * registers with EventBus only when the subclass has a public @Subscribe method. It keeps a static
 * pointer to the latest created or resumed instance. It also counts started instances to tell when
 * the whole app has left the foreground.
 */
package com.dalverix.android.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.android.common.utils.SharePrefUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set in onCreate and onResume; cleared in onDestroy only if it still points at the activity
     * being destroyed.
     */
    private static BaseActivity baseActivity;
    /**
     * Number of instances between onStart and onStop; zero means no BaseActivity is visible.
     */
    private static int startedCount;

    /** 布局资源，为 0 时使用 layoutView() */
    protected abstract int layoutId();

    protected View layoutView() {
        return null;
    }

    public String getActivityName() {
        return getClass().getSimpleName();
    }

    public static Context getBaseActivity() {
        return baseActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = this;
        AppManager.getInstance().addActivity(this);
        // A layoutId of 0 means the subclass supplies its view through layoutView instead.
        if (layoutId() != 0) {
            setContentView(layoutId());
        } else {
            setContentView(layoutView());
        }
        // EventBus throws when asked to register an object without @Subscribe methods, and throws
        // again on a second registration, so both are checked first.
        if (hasSubscriber() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscriber() {
        // getMethods lists public methods only, inherited ones included, which matches the public
        // subscriber methods EventBus accepts.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        baseActivity = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    /** 最后一个界面退到后台时记下时间，回到前台时启动页据此判断是否重启（见 StoreConstants.DIFFER） */
    @Override
    protected void onStop() {
        super.onStop();
        // Moving from A to B calls B.onStart before A.onStop, so the count goes 1, 2, 1 and never
        // reaches 0. Only the last visible screen stopping brings it to 0. A screen that is
        // finishing does not record a time.
        if (--startedCount == 0 && !isFinishing()) {
            SharePrefUtil.put(this, "current_time", System.currentTimeMillis());
            SharePrefUtil.put(this, "current_time_falg", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.getInstance().removeActivity(this);
        // Destroying an older screen must not clear the pointer to a newer one.
        if (baseActivity == this) {
            baseActivity = null;
        }
    }

    /** 进程被回收后重新从启动页进入 */
    public void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK with NEW_TASK empties the whole task, so the launch activity starts alone;
        // NEW_TASK also allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        finish();
    }
}
