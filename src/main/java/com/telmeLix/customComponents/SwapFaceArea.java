package com.telmeLix.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.telmeLix.SwapFacesActivity;
import com.telmeLix.helpers.faceSwap.FaceProperties;

/** The photo with each cut face put where another face stood (its FaceProperties). */
public class SwapFaceArea extends WorkAreaView {
    public SwapFaceArea(Context context) {
        super(context);
    }

    public SwapFaceArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen hands itself in before a shuffle; the faces' places need nothing from it. */
    public void setEditorActivity(SwapFacesActivity editorActivity) {
    }

    /** Puts the face centred on the place, scaled to fit the place's box. */
    public Img addImage(Bitmap face, FaceProperties place) {
        Img img = new Img();
        img.b = face;
        img.characteristic = place;
        img.centerX = place.centerX;
        img.centerY = place.centerY;
        img.scaleX = img.scaleY = Math.min((place.maxX - place.minX) / face.getWidth(), (place.maxY - place.minY) / face.getHeight());
        return add(img);
    }

    /** With lookAtLastValues, the face takes the old image's place, flips and original. */
    public Img addImage(Bitmap face, Img old, FaceProperties place) {
        if (!lookAtLastValues || old == null) return addImage(face, place);
        lookAtLastValues = false;
        Img img = new Img();
        img.b = face;
        img.characteristic = place;
        img.path = old.path;
        img.nativeBitmap = old.nativeBitmap;
        img.flipX = old.flipX;
        img.flipY = old.flipY;
        img.centerX = old.centerX;
        img.centerY = old.centerY;
        img.scaleX = old.scaleX;
        img.scaleY = old.scaleY;
        img.angle = old.angle;
        return add(img);
    }
}
