package com.telmeLix.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The container of a work area: it zooms in (ZOOM times, about a point) and out on double taps. */
public class DoubleTapRelativeLayout extends RelativeLayout {
    public static final float ZOOM = 2f;

    public DoubleTapRelativeLayout(Context context) {
        super(context);
    }

    public DoubleTapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void zoom(boolean in, float pivotX, float pivotY) {
        setPivotX(pivotX);
        setPivotY(pivotY);
        setScaleX(in ? ZOOM : 1f);
        setScaleY(in ? ZOOM : 1f);
    }
}
