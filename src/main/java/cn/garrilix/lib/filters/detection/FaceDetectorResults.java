/*
 * Carries face-detection results as an array of humans, each with three points and an integer
 * distance, and makes them Java-serializable. The three-point constructor builds a one-element
 * array whose distance runs from pointA to pointB. The points are transient, so they are not
 * written by default serialization. Human writes and reads them itself, after the default fields.
 */
package cn.garrilix.lib.filters.detection;

import android.graphics.Point;

import cn.garrilix.lib.utils.MathUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FaceDetectorResults implements Serializable {
    public Human[] humans;

    private static final long serialVersionUID = 7929083474709336922L;

    public FaceDetectorResults() {

    }

    public FaceDetectorResults(Point pointA, Point pointB, Point pointD) {
        humans = new Human[1];
        Human human = new Human();
        human.pointA = pointA;
        human.pointB = pointB;
        human.pointD = pointD;
        // The distance is computed once here, so later changes to pointA or pointB do not update
        // it.
        human.distance = MathUtils.getDistance(pointA, pointB);
        humans[0] = human;
    }

    /**
     * 只拷贝数据，不分配内存
     */
    public void copy(FaceDetectorResults source) {
        // After this call both objects share one array, so a change to an element shows through
        // either of them.
        this.humans = source.humans;
    }

    public static class Human implements Serializable {
        public transient Point pointA;
        public transient Point pointB;
        public transient Point pointD;
        public int distance;

        /**
         * The default fields, such as distance, go first and the points follow in A, B, D order.
         * readObject must read them back in exactly this order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            writePoint(out, pointA);
            writePoint(out, pointB);
            writePoint(out, pointD);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            pointA = readPoint(in);
            pointB = readPoint(in);
            pointD = readPoint(in);
        }

        private static void writePoint(ObjectOutputStream out, Point p) throws IOException {
            // A presence flag comes before the coordinates, so a null point is read back as null.
            out.writeBoolean(p != null);
            if (p != null) {
                out.writeInt(p.x);
                out.writeInt(p.y);
            }
        }

        private static Point readPoint(ObjectInputStream in) throws IOException {
            // Java evaluates arguments left to right, so x is read before y, matching writePoint.
            return in.readBoolean() ? new Point(in.readInt(), in.readInt()) : null;
        }
    }
}
