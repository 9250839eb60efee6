/*
 * Reads and writes app settings in the one "config" preferences file. The type of the value or
 * default decides which typed accessor is used.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalverix.android.common.base.GlobalBaseApp;

/**
 * 应用设置，全部存放在同一个偏好文件中；context 为空时使用应用的 context
 */
public class SharePrefUtil {
    public static final String SP_NAME = "config";

    private static SharedPreferences sp(Context context) {
        // The application context is used even when an activity is passed. A null context falls
        // back to GlobalBaseApp.
        Context ctx = context != null ? context.getApplicationContext() : GlobalBaseApp.getInstance();
        return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Boolean, Integer, Long and Float are stored natively. Other types, such as Double, go
        // through toString and come back as String.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    /** 按默认值的类型读取 */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = sp(context);
        // Reading a key with a default of another stored type throws ClassCastException.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // Any other default, such as a Double, reads the key as a string. For example, get(ctx, k,
        // 1.5) returns "1.5" when the key is absent.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }

    public static Object get(Context context, String key) {
        // Returns null when the key is absent.
        return sp(context).getString(key, null);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
