/*
 * Lazily creates one instance that holds the app's private preferences file. It is built from the
 * application context, so no activity is kept alive by it.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one SharedPreferences file. */
public class PreferencesManager {
    private static PreferencesManager instance;
    private final SharedPreferences pref;

    private PreferencesManager(Context context) {
        pref = context.getApplicationContext().getSharedPreferences("telmeLixPrefs", Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance; later calls ignore the context they pass.
     */
    public static PreferencesManager getInstance(Context context) {
        if (instance == null) instance = new PreferencesManager(context);
        return instance;
    }

    public SharedPreferences getPref() {
        return pref;
    }
}
