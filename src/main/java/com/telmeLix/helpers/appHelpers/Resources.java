package com.telmeLix.helpers.appHelpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telmeLix.models.Constants;

/**
 * The settings check and sampled bitmap decoding.
 */
public class Resources {
    /** True when the start screen offers several tools; then refusing a permission keeps it open. */
    public static boolean isMultiDerivats;

    static final String[] TOOLS = {"FreeEdit", "Blender", "Mirror", "Pip", "FaceSwap", "Splash", "Collage", "BackgroundEraser"};

    /** The warning to show for the settings file, or "" when it is fine. */
    public String checkSettingsConfiguration(Context context) {
        Constants constants = Constants.getInstance(context);
        StringBuilder message = new StringBuilder();
        for (String tool : TOOLS) {
            String value = constants.getValue(tool);
            if (!"YES".equals(value) && !"NO".equals(value))
                message.append("Setting ").append(tool).append(" must be YES or NO, not ").append(value).append(".\n");
        }
        for (String aspect : constants.getAspects()) {
            if (!aspect.matches("[1-9][0-9]*:[1-9][0-9]*"))
                message.append("Aspect ").append(aspect).append(" is not of the form width:height.\n");
        }
        return message.toString().trim();
    }

    /** The largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
            inSampleSize *= 2;
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(android.content.res.Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
