/*
 * Fits its text on one line by shrinking the font after each layout. Each pass starts from the
 * size the view had when constructed and steps down one pixel while the measured text is wider
 * than the content width. Measuring uses a copy of the view's paint, so the view itself is changed
 * only by the final setTextSize.
 */
package com.telmeLix.customComponents;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView that shrinks its text, down to MIN_TEXT_SIZE_PX, until one line fits its width. */
public class AutoResizeTextView extends TextView {
    public static final float MIN_TEXT_SIZE_PX = 8;
    /**
     * The upper bound read at construction. Shrinking never changes it, and each pass starts again
     * from it.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The width left for text after the compound paddings, which include any compound
        // drawables. For example, 200 px with 10 px on each side gives 180.
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || getText().length() == 0) return;
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // The loop stops at MIN_TEXT_SIZE_PX even if the text is still too wide. For example, from
        // a maximum of 20 px, text measuring 240 px against a width of 180 ends near 15 px.
        while (size > MIN_TEXT_SIZE_PX && paint.measureText(getText().toString()) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // setTextSize leads to another layout, which runs this method again. That pass computes
        // the same size, so the call is skipped and the cycle ends.
        if (size != getTextSize()) setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
