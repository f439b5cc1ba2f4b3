package com.prilaren.lazyslide;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Log;

import com.prilaren.lazyslide.helper.ServiceMonitor;
import com.prilaren.lazyslide.service.TimeTickReceiver;
import com.prilaren.lazyslide.window.switchh.SwitchGroup;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as tests and the start run it: MyApplication.init runs and refuses at the signature
 * check in AppManager.init, as it does on every build made here; then the steps init runs after
 * that check are run, so everything behind it can be used.
 */
public class BehindCheckApplication extends MyApplication {

    public static RuntimeException refusal;

    @Override
    public void onCreate() {
        // A device has its external storage mounted; the ad files are kept there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            super.onCreate();
        } catch (RuntimeException e) {
            refusal = e;
            Log.i("BehindCheckApplication", "signature check refused: " + e);
        }
        ServiceMonitor.StartService(getApplicationContext());
        SwitchGroup.instance.start(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        getApplicationContext().registerReceiver(new TimeTickReceiver(), filter);
    }
}
