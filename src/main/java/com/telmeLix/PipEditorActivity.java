/*
 * Crops the photo to its centred square and draws it at half brightness. A white frame goes on
 * top, then the undimmed crop at 60% of the side inside it. The result is added covering the
 * canvas.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/** Picture-in-picture: the photo filling a square, dimmed, and again framed at its centre. */
public class PipEditorActivity extends EditorActivity {
    /** The framed picture's side, of the square's; its frame's width, of the square's. */
    public static final float INNER = 0.6f, FRAME = 0.03f, DIM = 0.5f;

    @Override
    protected void addImages() {
        Bitmap photo = decode(paths[0]);
        if (photo == null) return;
        addFilling(pictureInPicture(photo));
    }

    static Bitmap pictureInPicture(Bitmap photo) {
        int side = Math.min(photo.getWidth(), photo.getHeight());
        // Centres the crop on the longer side: 800×600 gives side 600 and left 100.
        Rect square = new Rect((photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, 0, 0);
        square.right = square.left + side;
        square.bottom = square.top + side;
        Bitmap result = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint dim = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix darker = new ColorMatrix();
        // Halves red, green and blue while keeping alpha.
        darker.setScale(DIM, DIM, DIM, 1);
        dim.setColorFilter(new ColorMatrixColorFilter(darker));
        canvas.drawBitmap(photo, square, new Rect(0, 0, side, side), dim);
        // For side 600: inner 360, frame 18 and start 120, so the white square spans 102 to 498
        // and the picture 120 to 480. The frame is at least 1 px even on tiny photos.
        int inner = (int) (side * INNER), frame = Math.max(1, (int) (side * FRAME)), start = (side - inner) / 2;
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        canvas.drawRect(start - frame, start - frame, start + inner + frame, start + inner + frame, white);
        canvas.drawBitmap(photo, square, new Rect(start, start, start + inner, start + inner), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
