/*
 * Checks storage permissions for an activity.
 */
package com.dalverix.android.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class ActivityUtils {
    /** 存储读、写权限都已授予 */
    public static boolean checkWriteReadPermission(Activity activity) {
        // Both read and write must be granted, and either one missing gives false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
