/*
 * Sets up the app's process-wide singletons when the process starts. onCreate calls init, which
 * passes the application context to the preference, ads, analytics, screen, database, application
 * and favorite helpers. It then starts the monitoring service and the switch group, registers a
 * time-tick receiver and logs how long setup took.
 */
package com.prilaren.lazyslide;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prilaren.lazyslide.appdata.LazySlideDbOpenHelper;
import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.appmanage.AppManager;
import com.prilaren.lazyslide.helper.ApplicationUtil;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.helper.ServiceMonitor;
import com.prilaren.lazyslide.helper.SharedPreferenceUtil;
import com.prilaren.lazyslide.helper.SlideGoogleAnalytics;
import com.prilaren.lazyslide.service.TimeTickReceiver;
import com.prilaren.lazyslide.window.pagers.favorite.FavoriteAppSetting;
import com.prilaren.lazyslide.window.switchh.SwitchGroup;

import org.weltetec.adproject.AdManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    public void init() {
        long t1 = System.currentTimeMillis();
        Context appContext = getApplicationContext();

        // Preferences are set up first because SlidePositionManager.init below reads its saved
        // setting through SharedPreferenceUtil.
        SharedPreferenceUtil.getInstance().initContext(appContext);
        AdManager.getInstance().init(appContext);
        SlideGoogleAnalytics.getInstance().initTracker(appContext);
        ScreenUtil.init(appContext);

        LazySlideDbOpenHelper.init(appContext);
        ApplicationUtil.getInstance().init(appContext);
        FavoriteAppSetting.getInstance().init(appContext);

        // Takes no context. It relies on the preference helper that was set up above.
        SlidePositionManager.getInstance().init();

        AppManager.getInstance().init(appContext);

        ServiceMonitor.StartService(appContext);

        SwitchGroup.instance.start(appContext);

        // ACTION_TIME_TICK is sent once per minute and only to receivers registered at runtime. It
        // is therefore registered here on the application context, for the whole life of the
        // process.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        appContext.registerReceiver(new TimeTickReceiver(),filter);

        long t2 = System.currentTimeMillis();

        // Logged at error level, so the startup time still shows when lower-level logs are
        // filtered out.
        Log.e("MyApplication", "init cost time : "+(t2-t1));
    }

}
