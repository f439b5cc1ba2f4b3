/*
 * Computes the straight-line Euclidean distance between two points; the float overload truncates
 * each coordinate to an int before delegating to the Point version.
 */
package com.prilaren.lazyslide.helper;

import android.graphics.Point;

public class MathHelper {

    public static float calcDistanceOfPoints(Point p1, Point p2)
    {
        float desX = p1.x - p2.x;
        float desY = p1.y - p2.y;
        return (float)Math.sqrt(1.0 * desX * desX + desY * desY);
    }

    public static float calcDistanceOfPoints(float x1, float y1, float x2, float y2)
    {
        return calcDistanceOfPoints(new Point((int)x1, (int)y1), new Point((int)x2, (int)y2));
    }
}
