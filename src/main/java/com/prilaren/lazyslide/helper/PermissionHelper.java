package com.prilaren.lazyslide.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class PermissionHelper {

    /**
     * Returns the AppOpsManager mode of the op code for this app, e.g. 24 for the floating window
     * op. checkOpNoThrow(int, int, String) is hidden, so it is called by reflection. When the mode
     * can't be read, AppOpsManager.MODE_ALLOWED is returned.
     */
    public static int getPemission(int op, Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            return (Integer) method.invoke(manager, op, context.getApplicationInfo().uid, context.getPackageName());
        } catch (Exception e) {
            Log.e("PermissionHelper", "getPemission failed, op: " + op, e);
            return AppOpsManager.MODE_ALLOWED;
        }
    }
}
