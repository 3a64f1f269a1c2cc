/*
 * Reads the file's EXIF orientation and redraws the bitmap through the matching rotation or
 * mirror. An unreadable file, or an orientation not handled here, returns the bitmap unchanged.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** Turns a decoded photo upright as its EXIF orientation says. */
public class ExifUtil {
    /**
     * The bitmap should be the one decoded from path, and context is not used. When a new bitmap
     * is made the input is recycled, so callers must use only the returned one.
     */
    public static Bitmap rotateBitmap(Context context, String path, Bitmap bitmap) {
        if (bitmap == null) return null;
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.setRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.setRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.setRotate(270); break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: matrix.setScale(-1, 1); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: matrix.setScale(1, -1); break;
            default: return bitmap;
        }
        // Rotating by 90 or 270 swaps width and height, so 4000x3000 becomes 3000x4000. Filtering
        // smooths the result.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the same object, and recycling it then would destroy the result.
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }
}
