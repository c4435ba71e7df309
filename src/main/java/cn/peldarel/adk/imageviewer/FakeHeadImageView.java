/*
 * An ImageView that draws a movable head bitmap over a photo and lets the user drag it, rotate and
 * resize it with a corner handle, pinch to scale it, or close it with another handle. Each head's
 * pose lives in a HeadState, whose matrix maps head pixels to view coordinates; onTouchEvent keeps
 * in-progress changes pending and commits them on release, and onDraw draws through the matrix.
 * When a photo is loaded, face detection on a background task or thread places and sizes the head
 * over the face, falling back to centerHead. getResultDrawable captures the composed view and
 * crops it to the photo's area.
 */
package cn.peldarel.adk.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.imageloader.ImageConfig;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.adp.lib.util.BdLog;
import cn.peldarel.baobao.common.ICommonListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.LinkedList;

import uk.co.senab.photoview.gestures.GestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;
import uk.co.senab.photoview.gestures.VersionedGestureDetector;

public class FakeHeadImageView extends ImageView {
    private Paint borderPaint = null;
    private Paint bitmapPaint = null;
    private Bitmap turnIcon = null;
    private ICommonListener visibleListener;

    /**
     * This is the photo under the head, which detection, centering and result cropping all
     * measure; it is null until an image is set.
     */
    Bitmap sourceBitmap = null;

    private Bitmap closeIcon = null;

    /**
     * init adds one entry, and every touch, gesture and placement path works on index 0.
     */
    LinkedList<HeadState> headStates;

    private PointF startPoint;
    private PointF currentPoint;
    /**
     * Set on ACTION_DOWN: 1 is the turn handle (rotate and scale), 2 is inside the head (drag), 3
     * is the close handle and 4 is anywhere else; -1 means no gesture, or on release a movement
     * too large to count as a tap.
     */
    private int touchMode = -1;
    /**
     * boundVisible is cleared only while getResultDrawable captures the view, keeping the outline
     * and handles out of the result; controlsVisible is flipped by taps.
     */
    private boolean boundVisible = true;
    private boolean fakeHeadVisible = true;
    private boolean touchable = true;

    private boolean controlsVisible = true;

    private GestureDetector gestureDetector = null;

    public FakeHeadImageView(Context context) {
        super(context);
        init();
    }

    public FakeHeadImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public FakeHeadImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    /**
     * Every constructor calls this. The head bitmap follows the signed-in profile's sex code ("1"
     * boy, "2" girl, anything else or no profile the blank image) and is decoded at 300x300 into
     * memory only.
     */
    public void init() {
        startPoint = new PointF();
        currentPoint = new PointF();
        headStates = new LinkedList<HeadState>();
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(3f);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        borderPaint.setColor(getResources().getColor(R.color.white));

        gestureDetector = VersionedGestureDetector.newInstance(this.getContext(), gestureListener);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);

        this.turnIcon = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.but_chat_photo_turn);
        this.closeIcon = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.but_chat_photo_close);

        Bitmap b = null;
        UserProfileData mUserProfile = BBAccountMananger.getInstance().getUserProfile();

        if (mUserProfile != null && "1".equals(mUserProfile.userBase.sex)) {
            b = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.img_chat_photo_boy, new ImageSize(300, 300), ImageConfig.memoryOnlyOptions);
        } else if (mUserProfile != null && "2".equals(mUserProfile.userBase.sex)) {
            b = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.img_chat_photo_girl, new ImageSize(300, 300), ImageConfig.memoryOnlyOptions);
        } else {
            b = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.tx_my_blank, new ImageSize(300, 300), ImageConfig.memoryOnlyOptions);
        }
        HeadState hs = new HeadState();
        hs.bitmap = b;
        headStates.add(hs);

        // Passing null sets sourceBitmap to null and registers the layout listener, so the first
        // real layout runs the no-photo branch of centerHead.
        this.setImageBitmap(null);
    }

    /**
     * centerHead needs the view's size, so placement waits for layout. The listener calls
     * centerHead on each layout until one reports a width above zero; after that layoutDone makes
     * this listener and any later one return at once.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.sourceBitmap = bitmap;
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (layoutDone)
                            return;
                        if (getWidth() > 0)
                            layoutDone = true;
                        centerHead();
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled or the head hidden, events go to normal ImageView handling;
        // otherwise every event is consumed by returning true.
        if (!this.touchable || !this.fakeHeadVisible)
            return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startPoint.x = event.getX();
                startPoint.y = event.getY();

                HeadState hl = headStates.get(0);
                PointF lowerRight = mapPoint(hl.matrix,
                        hl.bitmap.getWidth(), hl.bitmap.getHeight());
                PointF upperLeft = mapPoint(hl.matrix,
                        0, 0);
                // The 80 px radius matches the turn and close icons that onDraw centers on the
                // lower-right and upper-left corners. The turn handle is tested first, so it wins
                // where the two zones overlap.
                if (this.controlsVisible && distance(lowerRight, startPoint) < 80) {
                    touchMode = 1;
                } else if (this.controlsVisible && distance(upperLeft, startPoint) < 80) {
                    touchMode = 3;
                } else if (hl.containsPoint(startPoint.x, startPoint.y)) {
                    touchMode = 2;
                } else {
                    touchMode = 4;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentPoint.set(event.getX(), event.getY());

                HeadState hs = headStates.get(0);
                switch (touchMode) {
                    case 1:
                        // rotate and scale around the head center
                        float dist = distance(hs.translation, startPoint);
                        hs.pendingScale = distance(hs.translation, currentPoint) / dist;
                        float angle = angle(hs.translation, startPoint.x,
                                startPoint.y);
                        hs.pendingRotation = angle(hs.translation,
                                event.getX(), event.getY())
                                - angle;

                        hs.updateMatrix();
                        break;
                    case 2:
                        // drag the head with a single pointer
                        if (event.getPointerCount() == 1) {
                            // The offset is measured from touch-down rather than from the previous
                            // move, so it replaces pendingTranslation instead of adding to it.
                            hs.drag(
                                    currentPoint.x - startPoint.x,
                                    currentPoint.y - startPoint.y);
                        }
                        break;
                }
                this.invalidate();
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                currentPoint.set(event.getX(), event.getY());

                // A Manhattan movement over 50 px means the release is not a tap; for example, 30
                // px right and 25 px down sum to 55, so no toggle or close follows.
                if (Math.abs(currentPoint.x - startPoint.x) + Math.abs(currentPoint.y - startPoint.y) > 50) {
                    touchMode = -1;
                }

                HeadState pendingHead = headStates.get(0);
                // Folds the pending drag, scale and rotation into the committed values so the next
                // gesture starts from the current pose; after a plain tap the pending values are
                // still 0 and 1, so nothing changes.
                pendingHead.commitPending();
                // commit transition

                switch (touchMode) {
                    case 2:
                    case 4:
                        // A tap on the head or beside it shows or hides the outline and handles,
                        // and a tap on the close handle hides the whole head.
                        controlsVisible = !controlsVisible;
                        postInvalidate();
                        break;
                    case 3:
                        setFakeHeadVisable(false);
                        break;
                }

                touchMode = -1;
                break;
        }
        // A two-finger gesture that began on the head goes to the gesture detector, whose onScale
        // changes the committed scale directly.
        if (touchMode == 2 && event.getPointerCount() == 2) {
            gestureDetector.onTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                touchMode = -1;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!this.fakeHeadVisible)
            return;
        // Each head is drawn through its matrix. When bounds and controls are shown, its
        // transformed outline is drawn along with the close and turn icons, each icon centered on
        // its corner by subtracting half its size.
        for (int i = 0; i < headStates.size(); i++) {
            Bitmap headBitmap = headStates.get(i).bitmap;
            Matrix headMatrix = headStates.get(i).matrix;
            canvas.drawBitmap(headBitmap, headMatrix, this.bitmapPaint);

            if (boundVisible && this.controlsVisible) {
                canvas.drawLines(headStates.get(i).getCorners(), borderPaint);
                PointF upperLeft = mapPoint(headMatrix,
                        0, 0);
                canvas.drawBitmap(closeIcon, upperLeft.x - closeIcon.getWidth() / 2, upperLeft.y - closeIcon.getHeight() / 2,
                        this.bitmapPaint);
                PointF lowerRight = mapPoint(headMatrix,
                        headBitmap.getWidth(), headBitmap.getHeight());
                canvas.drawBitmap(this.turnIcon, lowerRight.x - turnIcon.getWidth() / 2, lowerRight.y - turnIcon.getHeight() / 2,
                        this.bitmapPaint);
            }

        }
    }

    /**
     * Returns null when the head is hidden. Otherwise it clears boundVisible while rebuilding the
     * drawing cache, so the captured frame has the head but no outline or handles. It then crops
     * that frame to where the image matrix puts sourceBitmap's corners, so sourceBitmap must be
     * set.
     */
    public Bitmap getResultDrawable() {
        if (!fakeHeadVisible) {
            return null;
        }
        boundVisible = false;
        this.destroyDrawingCache();
        this.setDrawingCacheEnabled(true);
        this.buildDrawingCache();
        Bitmap b = this.getDrawingCache();
        boundVisible = true;
        PointF upperLeft = this.mapPoint(this.getImageMatrix(), 0, 0);
        PointF lowerRight = this.mapPoint(this.getImageMatrix(), sourceBitmap.getWidth(), sourceBitmap.getHeight());
        return Bitmap.createBitmap(b, (int) upperLeft.x, (int) upperLeft.y, (int) (lowerRight.x - upperLeft.x),
                (int) (lowerRight.y - upperLeft.y));
    }

    /**
     * Builds four line segments as start/end pairs for Canvas.drawLines: top (0,0)-(w,0), right
     * (w,0)-(w,h), bottom (w,h)-(0,h) and left (0,h)-(0,0), all mapped through the matrix.
     * containsPoint reads the same layout, four floats per edge.
     */
    public float[] getCornerPoints(Matrix matrix, int width, int height) {
        float[] points = new float[16];
        points[0] = 0;
        points[1] = 0;
        points[2] = width;
        points[3] = 0;
        points[4] = width;
        points[5] = 0;
        points[6] = width;
        points[7] = height;
        points[8] = width;
        points[9] = height;
        points[10] = 0;
        points[11] = height;
        points[12] = 0;
        points[13] = height;
        points[14] = 0;
        points[15] = 0;
        matrix.mapPoints(points);
        return points;
    }

    /**
     * This is the z component of the cross product of p2-p1 and p3-p1; its sign tells which side
     * of line p1-p2 the point p3 lies on, and zero means on the line.
     */
    private static float crossSign(float x1, float y1, float x2, float y2, float x3, float y3) {
        return (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
    }

    public PointF mapPoint(Matrix matrix, float x, float y) {
        float[] points = new float[]{x, y};
        PointF retPoint = new PointF();
        matrix.mapPoints(points);
        retPoint.set(points[0], points[1]);
        return retPoint;
    }

    public float distance(PointF p1, PointF p2) {
        return (float) Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    // angle in degrees of the vector from (x, y) to p1
    private float angle(PointF p1, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(p1.y - y, p1.x - x));
    }

    /**
     * Reports the new visibility to the registered listener as well; onTouchEvent calls this with
     * false when the close handle is tapped.
     */
    public void setFakeHeadVisable(boolean b) {
        this.fakeHeadVisible = b;
        this.invalidate();
        if (visibleListener != null) {
            visibleListener.onResult(b);
        }
    }

    public boolean isFakeHeadVisable() {
        return this.fakeHeadVisible;
    }

    public void setOnStateChangedListener(ICommonListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    private OnGestureListener gestureListener = new OnGestureListener() {

        @Override
        public void onDrag(float dx, float dy) {

        }

        @Override
        public void onFling(float startX, float startY, float velocityX,
                            float velocityY) {
            BdLog.debug("onFling====" + startX + "|" + startY);
        }

        // Pinch scaling changes the committed scale at once, unlike the turn handle, which works
        // through pendingScale.
        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {

            HeadState hs = headStates.get(0);
            hs.scale *= scaleFactor;
            hs.updateMatrix();
            invalidate();

            BdLog.debug("onScale====" + scaleFactor + "|" + focusX + "|" + focusY);
        }
    };

    /**
     * When the head is visible, detection runs on a BdAsyncTask whose result step shows the photo
     * and places the head. When it is hidden, the photo is shown at once and detectRunnable places
     * the head on a new thread.
     */
    public void loadImage(Bitmap b) {
        this.sourceBitmap = b;
        if (this.fakeHeadVisible) {
            new DetectTask().execute();
        } else {
            setVisibility(VISIBLE);
            setImageBitmap(b);
            if (this.sourceBitmap != null) {
                new Thread(this.detectRunnable).start();
            }
        }
    }

    private class DetectTask extends BdAsyncTask<Boolean, Boolean, FaceDetector.Face> {
        float scaleFactor = 1;

        @Override
        protected FaceDetector.Face doInBackground(Boolean... params) {
            return detectFaces(params);
        }

        @Override
        protected void onPostExecute(FaceDetector.Face result) {
            onFaceDetected(result);
        }

        protected FaceDetector.Face detectFaces(Boolean... params) {
            // The detector is asked for at most one face, so only faces[0] can be filled. If
            // detection throws IllegalArgumentException it stays null, and the head is centered
            // instead.
            FaceDetector.Face[] faces = new FaceDetector.Face[2];
            FaceDetector faceDector = null;
            try {
                // large bitmaps are scaled down by half before detection
                if (sourceBitmap.getWidth() > 400) {
                    faceDector = new FaceDetector(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, 1);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                            sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, true);
                    faceDector.findFaces(scaledBitmap, faces);
                    scaledBitmap.recycle();

                    // Detected coordinates are in half-size pixels, and the factor 2 maps them
                    // back to sourceBitmap pixels.
                    scaleFactor = 2;
                } else {
                    faceDector = new FaceDetector(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 1);
                    faceDector.findFaces(sourceBitmap, faces);
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return faces[0];
        }

        protected void onFaceDetected(FaceDetector.Face face) {
            // The superclass setter shows sourceBitmap without registering another layout
            // listener.
            FakeHeadImageView.super.setImageBitmap(sourceBitmap);
            HeadState hs = headStates.get(0);

            // This is the factor that fits sourceBitmap inside the view by its tighter side; an
            // 800x600 photo in a 1080x1920 view gives min(1.35, 3.2) = 1.35.
            float actualSize = Math.min((float) getWidth() / (float) sourceBitmap.getWidth(),
                    (float) getHeight() / (float) sourceBitmap.getHeight());
            if (face == null || face.confidence() <= 0.51f) {
                centerHead();
            } else {
                PointF p = new PointF();
                face.getMidPoint(p);
                p.set(p.x * scaleFactor, p.y * scaleFactor);

                // Sizes the head to 2.3 times the on-screen eye distance. Eyes 60 px apart in a
                // half-size image are 120 source px apart; with actualSize 1.35 and a 300 px head
                // bitmap, the scale is 120/300*1.35*2.3 ≈ 1.24, giving a head about 373 px wide.
                hs.scale = hs.scale = face.eyesDistance() * scaleFactor
                        / hs.bitmap.getWidth()
                        * actualSize * 2.3f;
                // translation is in view coordinates, so the face midpoint in source pixels is
                // mapped through the image matrix.
                PointF offsetPos = mapPoint(getImageMatrix(),
                        p.x, p.y);
                hs.translation.set(offsetPos.x, offsetPos.y);
            }
            hs.updateMatrix();
            FakeHeadImageView.this.setVisibility(VISIBLE);
            FakeHeadImageView.this.invalidate();
        }
    }

    /**
     * Holds one head's pose. translation is where the head center sits in the view, rotation is in
     * degrees, and scale multiplies the bitmap size. The pending fields hold an unfinished touch
     * gesture until commitPending folds them in, and matrix is current only after updateMatrix.
     */
    public class HeadState {
        protected Bitmap bitmap;
        public PointF translation = new PointF();
        public float rotation;
        public float scale = 1;
        protected PointF pendingTranslation = new PointF();
        protected float pendingRotation = 0;
        protected float pendingScale = 1;
        protected Matrix matrix = new Matrix();

        /**
         * Rotates about the bitmap center, scales about the origin, then shifts so the bitmap
         * center lands on translation plus pendingTranslation. For example, a 300 px bitmap at
         * scale 0.5 with no rotation and translation (200,200) puts the upper-left corner at
         * 200-75 = 125 on each axis.
         */
        protected Matrix updateMatrix() {
            matrix.reset();

            matrix.setRotate(rotation + pendingRotation, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
            matrix.postScale(scale * pendingScale, scale * pendingScale);
            matrix.postTranslate(translation.x + pendingTranslation.x
                    - bitmap.getWidth() * scale * pendingScale / 2,
                    translation.y + pendingTranslation.y
                            - bitmap.getHeight() * scale * pendingScale / 2);
            return matrix;
        }

        protected void drag(float dx, float dy) {
            this.pendingTranslation.set(dx, dy);
            updateMatrix();
        }

        protected void commitPending() {
            this.rotation += this.pendingRotation;
            this.pendingRotation = 0;
            this.scale *= this.pendingScale;
            this.pendingScale = 1;
            this.translation.offset(this.pendingTranslation.x, this.pendingTranslation.y);
            this.pendingTranslation.x = 0;
            this.pendingTranslation.y = 0;
        }

        protected float[] getCorners() {
            return getCornerPoints(matrix, bitmap.getWidth(), bitmap.getHeight());
        }

        /**
         * For a point inside, crossSign is zero or positive for every edge in corner order; for
         * the top edge (0,0)-(w,0) and the point (w/2,h/2) it is w*h/2 > 0. A single negative edge
         * means the point is outside. A rotation with a positive scale keeps that order, so the
         * test holds in any such pose.
         */
        protected boolean containsPoint(float x, float y) {
            float[] corners = getCorners();
            for (int i = 0; i < 4; i++) {
                if (crossSign(
                        corners[(4 * i) % 16], corners[(4 * i + 1) % 16],
                        corners[(4 * i + 2) % 16], corners[(4 * i + 3) % 16],
                        x, y) < 0) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns the live first head, so pose changes a caller makes show after the next updateMatrix
     * and redraw.
     */
    public HeadState getHeadState() {
        return headStates.get(0);
    }

    public void setBoundVisable(boolean b) {
        boundVisible = b;
    }

    public void setTouchable(boolean b) {
        this.touchable = b;
    }

    /**
     * Without a photo, the head is scaled to half the view width and centered horizontally. Its
     * center sits half a head-bitmap height plus the default gap below the top, and an identity
     * matrix leaves that point unchanged; for example, a 1080 px view and a 300 px head give scale
     * 1.8. With a photo, the head spans half the photo's displayed width and sits on the photo's
     * center, mapped through the image matrix.
     */
    final void centerHead() {
        HeadState hs = headStates.get(0);
        if (sourceBitmap == null) {
            hs.scale = getWidth() / 2.0f / hs.bitmap.getWidth();
            hs.scale = getWidth() / 2.0f / hs.bitmap.getWidth();
            PointF offsetPos = mapPoint(new Matrix(),
                    getWidth() / 2, hs.bitmap.getHeight() / 2
                            +
                            getResources().getDimensionPixelSize(R.dimen.default_gap_50));

            hs.translation.set(offsetPos.x, offsetPos.y);
        } else {
            float actualSize = Math.min((float) getWidth() / (float) sourceBitmap.getWidth(),
                    (float) getHeight() / (float) sourceBitmap.getHeight());
            hs.scale = hs.scale = sourceBitmap.getWidth() / 2.0f / hs.bitmap.getWidth()
                    * actualSize;
            PointF offsetPos = mapPoint(getImageMatrix(),
                    sourceBitmap.getWidth() / 2,
                    sourceBitmap.getHeight() / 2);
            hs.translation.set(offsetPos.x, offsetPos.y);
        }
        hs.updateMatrix();

        FakeHeadImageView.this.postInvalidate();
    }

    /**
     * Any value other than 1 selects the girl image, decoded at 400x400. Only the bitmap is
     * swapped; the matrix takes the new size at the next updateMatrix.
     */
    public void setSex(int sex) {
        HeadState hs = headStates.get(0);
        if (sex == Integer.valueOf("1")) {
            hs.bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.img_chat_photo_boy, new ImageSize(400, 400), ImageConfig.memoryOnlyOptions);
        } else {
            hs.bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.img_chat_photo_girl, new ImageSize(400, 400), ImageConfig.memoryOnlyOptions);
        }
    }

    /**
     * Set once the view has a positive width and never reset in this class, so layout-driven
     * centering happens once per view.
     */
    boolean layoutDone = false;

    /**
     * Does the same detection and placement as DetectTask, but on a plain thread, so the view is
     * refreshed with postInvalidate. It treats a confidence of 0.5 or below as no face, where
     * DetectTask uses 0.51.
     */
    public Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
            FaceDetector.Face[] faces = new FaceDetector.Face[2];
            FaceDetector faceDector = null;
            float scaleFactor = 1;
            try {
                if (sourceBitmap.getWidth() > 400) {
                    faceDector = new FaceDetector(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, 1);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                            sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2, true);
                    faceDector.findFaces(scaledBitmap, faces);
                    scaledBitmap.recycle();
                    scaleFactor = 2;
                } else {
                    faceDector = new FaceDetector(sourceBitmap.getWidth(), sourceBitmap.getHeight(), 1);
                    faceDector.findFaces(sourceBitmap, faces);
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            HeadState hs = headStates.get(0);
            float actualSize = Math.min((float) getWidth() / (float) sourceBitmap.getWidth(),
                    (float) getHeight() / (float) sourceBitmap.getHeight());
            if (faces[0] == null || faces[0].confidence() <= 0.5) {
                centerHead();
            } else {
                PointF p = new PointF();
                faces[0].getMidPoint(p);
                p.set(p.x * scaleFactor, p.y * scaleFactor);

                hs.scale = hs.scale = faces[0].eyesDistance() * scaleFactor
                        / hs.bitmap.getWidth()
                        * actualSize * 2.3f;
                PointF offsetPos = mapPoint(getImageMatrix(),
                        p.x, p.y);
                hs.translation.set(offsetPos.x, offsetPos.y);
            }
            hs.updateMatrix();

            FakeHeadImageView.this.postInvalidate();
        }
    };

}
