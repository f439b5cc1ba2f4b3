/*
 * Places slide icons on two arcs around a bottom screen corner and tests whether a touch falls
 * inside the slide window's quarter circle. Both methods read SlidePositionManager's isPopRight to
 * choose the bottom-right or bottom-left corner, so they stay consistent with each other.
 */
package com.prilaren.lazyslide.window.pagers;

import android.graphics.Point;

import com.prilaren.lazyslide.appdata.SlidePositionManager;
import com.prilaren.lazyslide.helper.MathHelper;
import com.prilaren.lazyslide.helper.ScreenUtil;
import com.prilaren.lazyslide.window.SlideStatus;
import com.prilaren.lazyslide.window.SlideStatusContext;

public class IconPositionUtil {
    /**
     * Returns the top-left pixel position for the icon at index. Indexes 0 to 3 sit on an inner
     * arc of radius 238dp spaced 18 degrees, and higher indexes on an outer arc of radius 325dp
     * spaced 15 degrees. Index 0 uses 90 - 18 = 72 degrees, index 3 uses 18, and index 4 restarts
     * the outer arc at 90 - 15 = 75 degrees.
     */
    public static Point calcPointByIndex(int index) {
        Point point = new Point();
        // Half the icon's width and height in pixels, used to shift the arc point toward the
        // icon's corner.
        int dx = ScreenUtil.dip2px(25) / 2;
        int dy = ScreenUtil.dip2px(23) / 2;
        if (index < 4) {
            int firstLen = ScreenUtil.dip2px(238);
            int chai = 18;
            if (SlidePositionManager.getInstance().isPopRight()) {
                // Right side: x is measured leftward from the screen's right edge and y upward
                // from the bottom of the area below the status bar, so the arc is centred on the
                // bottom-right corner.
                point.set((int) (ScreenUtil.getScreenWidth() - (firstLen
                            * Math.cos(Math.toRadians(90 - (index + 1) * chai))
                            - dx)),
                    (int) (ScreenUtil.getScreenHeightWithoutStatus()
                            - (firstLen
                            * Math.sin(Math.toRadians(90 - (index + 1) * chai))
                            - dy)));
            } else {
                // Left side: x is measured from the left edge with an offset of six half-widths,
                // while y uses the same bottom-anchored formula.
                point.set((int) (firstLen
                            * Math.cos(Math.toRadians(90 - (index + 1) * chai))
                            - dx * 6),
                    (int) (ScreenUtil.getScreenHeightWithoutStatus()
                            - (firstLen
                            * Math.sin(Math.toRadians(90 - (index + 1) * chai))
                            - dy)));

            }
        } else {
            int second = ScreenUtil.dip2px(325);
            int chai = 15;
            if (SlidePositionManager.getInstance().isPopRight()) {
                point.set((int) (ScreenUtil.getScreenWidth() - (second
                            * Math.cos(Math.toRadians(90
                                    - (index - 4 + 1) * chai)) - dx)),
                    (int) (ScreenUtil.getScreenHeightWithoutStatus()
                            - (second
                            * Math.sin(Math.toRadians(90 - (index - 4 + 1)
                            * chai))
                            - dy)));
            } else {
                point.set((int) (second
                            * Math.cos(Math.toRadians(90 - (index - 4 + 1)
                            * chai))
                            - dx * 6),
                    (int) (ScreenUtil.getScreenHeightWithoutStatus()
                            - (second
                            * Math.sin(Math.toRadians(90 - (index - 4 + 1)
                            * chai))
                            - dy)));

            }

        }

        return point;
    }

    private static final int WINDOW_WITHOUT_SEEKBAR = 315; // dp
    private static final int WINDOW_HAS_SEEKBAR = 340; // dp

    /**
     * True when the touch lies closer than the radius to the pop-side bottom corner, measured with
     * the full screen height. With pop right, a touch 300dp from the bottom-right corner is
     * inside; one at 320dp is inside only when the status is forbid.
     */
    public static boolean judgePointInTheWindow(float x, float y) {
        Point pointA = new Point((int) x, (int) y);
        Point pointB = new Point(ScreenUtil.getScreenWidth(),
                ScreenUtil.getScreenHeight());
        if (!SlidePositionManager.getInstance().isPopRight()) {
            pointB.set(0, ScreenUtil.getScreenHeight());
        }
        int distance = WINDOW_WITHOUT_SEEKBAR;
        if (SlideStatusContext.instance.getSlideStatus() == SlideStatus.forbid) {
            distance = WINDOW_HAS_SEEKBAR;
        }
        return MathHelper.calcDistanceOfPoints(pointA, pointB) < ScreenUtil
            .dip2px(distance);
    }

}
