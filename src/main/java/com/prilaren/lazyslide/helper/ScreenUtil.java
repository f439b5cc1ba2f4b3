package com.prilaren.lazyslide.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static int screenWidth;
    private static int screenHeight;
    private static int statusBarHeight;
    private static float density;
    private static float scaledDensity;

    /**
     * Until init is called the system metrics are used, because SlideIconLayout computes its sizes
     * in static initialisers, which may run before the application calls init.
     */
    static {
        read(Resources.getSystem());
    }

    /**
     * Reads the display metrics once. Later changes (e.g. rotation) are not picked up until init
     * is called again.
     */
    public static void init(Context context) {
        read(context.getResources());
    }

    private static void read(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;

        // 0 when the platform has no such dimen.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int dip2px(float dpValue) {
        return Math.round(dpValue * density);
    }

    public static int sp2px(float spValue) {
        return Math.round(spValue * scaledDensity);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * The screen height in px less the status bar height.
     */
    public static int getScreenHeightWithoutStatus() {
        return screenHeight - statusBarHeight;
    }
}
