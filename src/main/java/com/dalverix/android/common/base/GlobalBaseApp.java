package com.dalverix.android.common.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

public class GlobalBaseApp extends Application {
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
    private static GlobalBaseApp instance;

    public static Context getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cacheRouteClasses();
        ARouter.init(this);
        useThisAppForRoutes();
    }

    /**
     * ARouter finds its generated route classes by scanning the APK's dex files. A JVM host has no
     * dex, so the classes found on the class path are written into ARouter's own route cache,
     * which it reads when the app version is unchanged.
     */
    private void cacheRouteClasses() {
        Set<String> names = new HashSet<>();
        try {
            Enumeration<URL> dirs = getClassLoader().getResources(ROUTES_PACKAGE.replace('.', '/'));
            while (dirs.hasMoreElements()) {
                URL url = dirs.nextElement();
                String[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).list() : null;
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        names.add(ROUTES_PACKAGE + "." + file.substring(0, file.length() - 6));
                    }
                }
            }
            if (names.isEmpty()) {
                return;
            }
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                    .putStringSet("ROUTER_MAP", names)
                    .putString("LAST_VERSION_NAME", info.versionName)
                    .putInt("LAST_VERSION_CODE", info.versionCode)
                    .apply();
        } catch (Exception e) {
            android.util.Log.e("GlobalBaseApp", "route classes not cached", e);
        }
    }

    /**
     * ARouter initialises once per process and starts activities from the Application it was
     * given; a host that creates a new Application in the same process hands it the new one.
     */
    private void useThisAppForRoutes() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, this);
        } catch (Exception e) {
            android.util.Log.e("GlobalBaseApp", "route context not set", e);
        }
    }
}
