/*
 * Forwards to the file decoder in Resources, which samples the image down by a power of two.
 */
package com.telmeLix.helpers;

import android.graphics.Bitmap;

import com.telmeLix.helpers.appHelpers.Resources;

/** Sampled decoding of a photo file. */
public class ImageHelper {
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        return Resources.decodeSampledBitmapFromResource(path, reqWidth, reqHeight);
    }
}
