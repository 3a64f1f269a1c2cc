package com.telmeLix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The photo with face markers on it (the face_select oval), each moved, scaled and rotated by
 * touch. A marker's mask cuts its face out of the photo.
 */
public class FaceArea extends WorkAreaView {
    public FaceArea(Context context) {
        super(context);
    }

    public FaceArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The photo is the view's background, set by the screen; the markers' masks need nothing else. */
    public void setBitmap(Bitmap photo) {
    }

    /** The view-sized mask of marker i: the oval opaque where it stands, clear elsewhere. */
    public Bitmap getBitmapMaskForImg(int index) {
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawBitmap(getImage(index).b, getImage(index).matrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        return mask;
    }

    /** The part of the masked photo inside marker i's box (kept within the photo). */
    public Bitmap cropOnlyFace(Bitmap masked, int index) {
        RectF box = getImage(index).bounds();
        int left = Math.max(0, (int) box.left), top = Math.max(0, (int) box.top);
        int right = Math.min(masked.getWidth(), (int) Math.ceil(box.right));
        int bottom = Math.min(masked.getHeight(), (int) Math.ceil(box.bottom));
        if (right <= left || bottom <= top) return null;
        Bitmap face = Bitmap.createBitmap(masked, left, top, right - left, bottom - top);
        if (face != masked) masked.recycle();
        return face;
    }
}
