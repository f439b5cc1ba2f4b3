/*
 * Starts the app's two background services, each only when the activity manager does not already
 * list it as running. StartService switches to the application context, then checks and launches
 * the statistics service first, calling AppStatMap.instance.start() just before starting it, and
 * InitService second.
 */
package com.prilaren.lazyslide.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prilaren.lazyslide.appdata.stat.AppStatMap;
import com.prilaren.lazyslide.service.InitService;
import com.prilaren.lazyslide.service.StatAppService;

import java.util.List;

public class ServiceMonitor {
    /**
     * Compares the exact fully qualified class name against every running service, returning true
     * on the first match and false if none match or the list is empty.
     */
    public static boolean isServiceWorked(Context context, String serviceName) {
            ActivityManager myManager = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager
            .getRunningServices(Integer.MAX_VALUE);

            for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName()
            .equals(serviceName)) {
            return true;
            }
            }
            return false;
        }

    public static void StartService(Context context){
        Log.i("ServiceMonitor", "StartService");
        // Both helpers below receive the application context rather than the caller's own context.
        context = context.getApplicationContext();
        startStatService(context);
        startFloatWindowService(context);
    }

    private static void startStatService(Context context) {
        if (!isServiceWorked(context, StatAppService.class.getName())) {
            AppStatMap.instance.start();
            context.startService(new Intent(context, StatAppService.class));
        }
    }

    private static void startFloatWindowService(Context context) {
        if (!isServiceWorked(context, InitService.class.getName())) {
            context.startService(new Intent(context, InitService.class));
        }
    }
}
