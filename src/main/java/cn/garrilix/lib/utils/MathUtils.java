package cn.garrilix.lib.utils;

import android.graphics.Point;

public class MathUtils {

    /** The distance between two points, rounded to whole pixels. */
    public static int getDistance(Point a, Point b) {
        double dx = a.x - b.x;
        double dy = a.y - b.y;
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
    }
}
