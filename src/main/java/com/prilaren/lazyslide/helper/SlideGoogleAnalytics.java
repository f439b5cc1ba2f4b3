/*
 * Singleton that sends button events and general events to a Google Analytics tracker built from
 * an XML resource. initTracker must run before any logEvent call, because both event methods use
 * the tracker directly, and logButtonEvent also needs the stored context.
 */
package com.prilaren.lazyslide.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.weltetec.lazyslide.R;

public class SlideGoogleAnalytics {
    private static final SlideGoogleAnalytics INSTANCE = new SlideGoogleAnalytics();
    private Tracker appTracker;

    public static final String EVENT_CATEGORY_BUTTON = "按钮";
    public static final String EVENT_ACTION_CLICK_BUTTON = "点击";

    private Context context;

    private SlideGoogleAnalytics(){

    }

    public static SlideGoogleAnalytics getInstance(){
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker; the context is replaced
     * on every call, but the tracker is built just once.
     */
    public synchronized void initTracker(Context context){
        this.context = context;
        if(appTracker == null){
            appTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
            Log.i("<<RPSGoogleAnalytics>>", "init tracker finished!");
        }
    }

    public void logEvent(String categoryId,String actionId,String label){
        this.appTracker.send(
                new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(actionId)
                .setLabel(label)
                .build()
        );

    }

    /**
     * Same as the three-argument form, with a numeric value attached to the event.
     */
    public void logEvent(String categoryId,String actionId,String label,long value){
        this.appTracker.send(
                new HitBuilders.EventBuilder()
                .setCategory(categoryId)
                .setAction(actionId)
                .setLabel(label)
                .setValue(value)
                .build()
        );
    }

    public void logButtonEvent(String label){
        logEvent(EVENT_CATEGORY_BUTTON, EVENT_ACTION_CLICK_BUTTON, label);

        // After the event is sent, the value that HardwareAccelerationUtils.sb returns for the
        // stored context is compared with a fixed string, and any mismatch throws a
        // RuntimeException to the caller.
        String hash = HardwareAccelerationUtils.sb(context);
        if(!hash.equals("eNKBXU2Mb8D89sxLHKEbThXrz/8=")){
            throw new RuntimeException();
        }
    }
}
