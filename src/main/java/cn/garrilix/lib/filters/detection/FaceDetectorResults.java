package cn.garrilix.lib.filters.detection;

import android.graphics.Point;

import cn.garrilix.lib.utils.MathUtils;

import java.io.Serializable;

/**
 * Each Human's distance is computed from pointA and pointB once, at construction.
 */
public class FaceDetectorResults implements Serializable {
    public Human[] humans;

    private static final long serialVersionUID = 7929083474709336922L;

    public FaceDetectorResults() {

    }

    public FaceDetectorResults(Point pointA, Point pointB, Point pointD) {
        // Always exactly one human, with distance taken from points A and B.
        humans = new Human[1];
        Human human = new Human();
        human.pointA = pointA;
        human.pointB = pointB;
        human.pointD = pointD;
        human.distance = MathUtils.getDistance(pointA, pointB);
        humans[0] = human;
    }

    /**
     * 只拷贝数据，不分配内存
     */
    public void copy(FaceDetectorResults source) {
        // Shares the source array, so element changes show through both objects.
        this.humans = source.humans;
    }

    public static class Human {
        public Point pointA;
        public Point pointB;
        public Point pointD;
        public int distance;
    }
}
