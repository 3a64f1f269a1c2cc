/*
 * Copies the photo, then redraws it reflected about its vertical centre line, clipped to the right
 * half.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/** Mirror: the photo with its left half reflected onto its right half. */
public class MirrorEditorActivity extends EditorActivity {
    @Override
    protected void addImages() {
        Bitmap photo = decode(paths[0]);
        if (photo == null) return;
        addFilling(mirror(photo));
    }

    static Bitmap mirror(Bitmap photo) {
        int width = photo.getWidth();
        Bitmap mirrored = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mirrored);
        // Rounding up skips an odd middle column: width 5 clips from column 3, so column 4 takes
        // column 0 and column 3 takes column 1.
        canvas.clipRect((width + 1) / 2, 0, width, photo.getHeight());
        Matrix reflect = new Matrix();
        reflect.setScale(-1, 1, width / 2f, 0);
        canvas.drawBitmap(photo, reflect, null);
        return mirrored;
    }
}
