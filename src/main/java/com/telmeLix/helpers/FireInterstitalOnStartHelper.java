package com.telmeLix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's starts in the preferences; the start interstitial would be asked for on each
 * start, but the ad stand-in never fills it.
 */
public class FireInterstitalOnStartHelper {
    public static final String START_COUNT = "startCount";
    private static FireInterstitalOnStartHelper instance;

    public static FireInterstitalOnStartHelper getInstance() {
        if (instance == null) instance = new FireInterstitalOnStartHelper();
        return instance;
    }

    public void onActivityCreate(Context context, SharedPreferences preferences) {
        preferences.edit().putInt(START_COUNT, preferences.getInt(START_COUNT, 0) + 1).apply();
    }
}
