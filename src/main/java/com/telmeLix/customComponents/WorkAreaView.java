/*
 * Keeps an ordered list of images, each placed by a centre, scale and angle that matrix() turns
 * into a drawing transform. List order is drawing order, so the last element is on top. A touch
 * down picks the topmost image under the finger, moves it to the end and selects it. Later moves
 * shift it with one pointer, or scale and rotate it with two, using the last point, distance and
 * angle kept between events. Subclasses place images through add, and drawImages draws the same
 * picture without the selection frame.
 */
package com.telmeLix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.telmeLix.helpers.faceSwap.FaceProperties;

import java.util.ArrayList;

/**
 * A canvas of images that the user moves with one finger and scales and rotates with two; the
 * last touched image is selected and drawn on top. A double tap zooms the container given to
 * setListener.
 */
public class WorkAreaView extends View {
    /** When set, the next image added in place of another keeps that one's place; then cleared. */
    public static boolean lookAtLastValues;

    /**
     * One placed image. b is what gets drawn and alpha sets its opacity; the other fields are
     * carried for subclasses and screens.
     */
    public static class Img {
        public Bitmap b, nativeBitmap;
        public String path;
        public boolean flipX, flipY;
        public FaceProperties characteristic;
        /**
         * A scale of 1 and an angle of 0 draw the bitmap at its own size. The angle is in degrees,
         * clockwise on screen.
         */
        public float centerX, centerY, scaleX = 1, scaleY = 1, angle;
        public int alpha = 255;

        public int getWidth() { return b.getWidth(); }
        public int getHeight() { return b.getHeight(); }
        public float getCenterX() { return centerX; }
        public float getCenterY() { return centerY; }
        public float getScaleX() { return scaleX; }
        public float getScaleY() { return scaleY; }
        public float getAngle() { return angle; }
        public float getMinX() { return bounds().left; }
        public float getMaxX() { return bounds().right; }
        public float getMinY() { return bounds().top; }
        public float getMaxY() { return bounds().bottom; }

        /**
         * The bitmap is first centred on the origin so that scaling and rotation happen about its
         * middle, and only then moved to the centre point. For example, a 100x50 bitmap at scale 2
         * with centre (300,200) has its corners at (200,150) and (400,250).
         */
        public Matrix matrix() {
            Matrix m = new Matrix();
            m.postTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
            m.postScale(scaleX, scaleY);
            m.postRotate(angle);
            m.postTranslate(centerX, centerY);
            return m;
        }

        /** The box around the image as drawn, in the view's pixels. */
        public RectF bounds() {
            RectF r = new RectF(0, 0, b.getWidth(), b.getHeight());
            // mapRect gives the axis-aligned box around the transformed corners, so a rotated
            // image's box is larger than the image.
            matrix().mapRect(r);
            return r;
        }

        /**
         * Maps the point back into bitmap coordinates with the inverse matrix and tests it against
         * the bitmap's rectangle. A rotated image is therefore hit only on its own area, not on
         * its box.
         */
        boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            matrix().invert(inverse);
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] < b.getWidth() && p[1] < b.getHeight();
        }
    }

    protected final ArrayList<Img> images = new ArrayList<>();
    protected Img selected;
    public boolean isZoomed;
    /**
     * The container that double taps zoom. While it is null, a double tap only toggles isZoomed.
     */
    private DoubleTapRelativeLayout listener;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint();
    /**
     * Touch state carried between events: the last single-pointer position, and the distance and
     * angle between the first two pointers.
     */
    private float lastX, lastY, lastDistance, lastAngle;
    private final GestureDetector gestures;

    public WorkAreaView(Context context) {
        this(context, null);
    }

    public WorkAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.CYAN);
        framePaint.setStrokeWidth(2);
        // The detector sees every event first (see onTouchEvent). A double tap stores its point as
        // the zoom pivot.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastX = e.getX();
                lastY = e.getY();
                doubleTapped();
                return true;
            }
        });
    }

    public void setListener(DoubleTapRelativeLayout listener) {
        this.listener = listener;
    }

    /** Zooms the container in about the last touch, or out when it is zoomed. */
    public void doubleTapped() {
        // isZoomed flips even without a container, so it follows the requested state.
        isZoomed = !isZoomed;
        if (listener != null) listener.zoom(isZoomed, lastX, lastY);
    }

    /** Adds an image at the centre, scaled to half the view, and selects it. */
    public Img addImage(Bitmap bitmap, String path) {
        Img img = new Img();
        img.b = bitmap;
        img.path = path;
        img.centerX = getWidth() / 2f;
        img.centerY = getHeight() / 2f;
        // Before the first layout the view's size is 0, so the image keeps scale 1 at (0,0). For
        // example, a 400x400 view and a 1000x500 bitmap give min(0.2, 0.4) = 0.2.
        if (getWidth() > 0 && getHeight() > 0) {
            float scale = Math.min(getWidth() / 2f / bitmap.getWidth(), getHeight() / 2f / bitmap.getHeight());
            img.scaleX = img.scaleY = scale;
        }
        return add(img);
    }

    /**
     * Appending puts the new image on top, and it becomes the selection.
     */
    protected Img add(Img img) {
        images.add(img);
        selected = img;
        invalidate();
        return img;
    }

    public int getNumOfImages() {
        return images.size();
    }

    public Img getImage(int index) {
        return images.get(index);
    }

    public boolean isImageSelected() {
        return selected != null;
    }

    public Img getSelectedImage() {
        return selected;
    }

    public void selectLastImage() {
        selected = images.isEmpty() ? null : images.get(images.size() - 1);
        invalidate();
    }

    /**
     * Clearing the selection as well keeps onDraw from framing an image that is no longer in the
     * list.
     */
    public void removeImage(Img img) {
        images.remove(img);
        if (selected == img) selected = null;
        invalidate();
    }

    public void removeSelected() {
        if (selected != null) removeImage(selected);
    }

    public void removeAllImages() {
        images.clear();
        selected = null;
        invalidate();
    }

    /**
     * Recycles both bitmaps of each image before dropping it, so none of them may be drawn or used
     * after this call.
     */
    public void unloadImages() {
        for (Img img : images) {
            if (img.b != null && !img.b.isRecycled()) img.b.recycle();
            if (img.nativeBitmap != null && !img.nativeBitmap.isRecycled()) img.nativeBitmap.recycle();
        }
        removeAllImages();
    }

    /** Draws the images only, without the selection frame: what the result is made of. */
    public void drawImages(Canvas canvas) {
        for (Img img : images) {
            paint.setAlpha(img.alpha);
            canvas.drawBitmap(img.b, img.matrix(), paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawImages(canvas);
        // The frame shows only while a finger is down: ACTION_DOWN sets the pressed state and
        // ACTION_UP or ACTION_CANCEL clears it.
        if (selected != null && isPressed()) canvas.drawRect(selected.bounds(), framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Double taps are detected alongside the handling below, not instead of it.
        gestures.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // Walks from the end so that the topmost image under the finger wins, then moves
                // it to the end so it is drawn on top. A touch on empty space leaves nothing
                // selected.
                for (int i = images.size() - 1; i >= 0; i--) {
                    if (images.get(i).contains(event.getX(), event.getY())) {
                        selected = images.remove(i);
                        images.add(selected);
                        break;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                setPressed(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // When a second finger goes down, this sets the baseline for the scale and angle
                // changes of the next moves.
                lastDistance = distance(event);
                lastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) break;
                if (event.getPointerCount() >= 2) {
                    float distance = distance(event), angle = angle(event);
                    // Scale changes by the ratio of the pointer distances; for example, 150 px
                    // after 100 px multiplies both scales by 1.5. A zero baseline skips scaling.
                    if (lastDistance > 0) {
                        selected.scaleX *= distance / lastDistance;
                        selected.scaleY *= distance / lastDistance;
                    }
                    // Adds how far the line between the first two pointers has turned since the
                    // last event.
                    selected.angle += angle - lastAngle;
                    lastDistance = distance;
                    lastAngle = angle;
                } else {
                    // One pointer drags the image by its offset from the last position.
                    selected.centerX += event.getX() - lastX;
                    selected.centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
        }
        // Redraws after every event and always consumes it, so this view receives the whole
        // gesture.
        invalidate();
        return true;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
