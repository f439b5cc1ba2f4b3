// Stand-in for the analytics SDK's Tracker class, written here for this project;
// not the real thing. send() only logs the hit; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "StandInTracker";
    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "hit (config " + configResId + "): " + params);
    }
}
