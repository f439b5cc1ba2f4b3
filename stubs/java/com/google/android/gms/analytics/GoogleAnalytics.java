// Stand-in for the analytics SDK's GoogleAnalytics class, written here for this project;
// not the real thing. Only the members the app calls are present.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The config resource id is only remembered; nothing is read from it. */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
