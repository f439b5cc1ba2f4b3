/*
 * Detects the device maker from Build.MANUFACTURER and launches that maker's own floating window
 * permission screen. A caller pairs an isX check with the matching xPemissionPage call.
 */
package com.prilaren.lazyslide.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Opens the makers' floating window permission screens. The page methods throw if the screen
 * does not exist on the device; callers catch that.
 */
public class WindowPemissionHelper {

    /**
     * The comparison ignores case, so HUAWEI and Huawei both match.
     */
    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void huaweiPemissionPage(Context context) {
        Intent intent = new Intent();
        // Names an explicit component. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
        // it.
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void xiaomiPemissionPage(Context context) {
        // Unlike the Huawei and Oppo pages, this one sets an action as well as the class, and it
        // passes the package under extra_pkgname rather than packageName.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void oppoPemissionPage(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        // The packageName extra tells the screen which app to show, the same key the Meizu page
        // uses.
        intent.putExtra("packageName", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void meizuPemissionPage(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
