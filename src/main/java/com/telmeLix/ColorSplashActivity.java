/*
 * Adds a fully desaturated copy of the photo covering the canvas. A finger then paints on that
 * copy with a brush whose shader samples the original, so painted spots regain the photo's colours
 * at the same pixels.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;

/** Colour splash: the photo in grey; where a finger paints, its colours come back. */
public class ColorSplashActivity extends EditorActivity {
    @Override
    protected void addImages() {
        Bitmap photo = decode(paths[0]);
        if (photo == null) return;
        Bitmap grey = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Paint noColour = new Paint();
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(0);
        noColour.setColorFilter(new ColorMatrixColorFilter(saturation));
        new Canvas(grey).drawBitmap(photo, 0, 0, noColour);
        addFilling(grey);
        Paint colour = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The grey copy has the photo's size and paintWith draws in bitmap coordinates, so shader
        // pixels line up one to one with the copy's.
        colour.setShader(new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paintWith(colour);
    }
}
