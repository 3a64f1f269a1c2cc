/*
 * Loads the settings asset into one static Properties on the first getInstance call and builds a
 * single Constants from it: an on/off flag per tool, the list of aspects and the static
 * option-button list for the editor. Setters change only the live instance. resetSettings() drops
 * that instance, so the next getInstance rebuilds every flag and the button list from the
 * Properties already held in settings, without reading the asset again.
 */
package com.telmeLix.models;

import android.content.Context;
import android.support.v4.util.Pair;

import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

/**
 * The app's settings, read from assets/settings.properties. The screens switch tools on and off
 * here for the current run; resetSettings() makes the next getInstance start again from the file.
 */
public class Constants {
    public static final String SETTINGS_FILE = "settings.properties";
    /** The editor's option buttons: icon drawable id and option code (TelmeLix.BACKGROUND, ...). */
    public static ArrayList<Pair<Integer, Integer>> formatResIDs = new ArrayList<>();
    /**
     * Size of formatResIDs as the last constructor built it: 3 when Background is on, else 2.
     */
    public static int formatCount;

    /**
     * Shared by every instance and loaded only while null. If the read fails it stays empty, so
     * every flag is off and aspects fall back to "1:1".
     */
    private static Properties settings;
    private static Constants instance;

    private boolean freeEdit, blender, mirror, pip, faceSwap, splash, collage, backgroundEraser, singlePhoto, background;
    private final ArrayList<String> aspects = new ArrayList<>();

    private Constants(Context context) {
        freeEdit = isYes("FreeEdit");
        blender = isYes("Blender");
        mirror = isYes("Mirror");
        pip = isYes("Pip");
        faceSwap = isYes("FaceSwap");
        splash = isYes("Splash");
        collage = isYes("Collage");
        backgroundEraser = isYes("BackgroundEraser");
        singlePhoto = isYes("SinglePhoto");
        background = isYes("Background");
        String aspectList = getValue("aspects");
        // A missing key gives the single aspect "1:1". A value such as "1:1,4:3" splits into "1:1"
        // and "4:3" with no trimming, so spaces after commas stay in the entries.
        aspects.addAll(Arrays.asList((aspectList == null ? "1:1" : aspectList).split(",")));
        // A new list on each construction, so a rebuilt instance never keeps buttons from an
        // earlier flag state. The background button, when present, always comes first.
        formatResIDs = new ArrayList<>();
        if (background) formatResIDs.add(new Pair<>(drawable(context, "icon_background"), TelmeLix.BACKGROUND));
        formatResIDs.add(new Pair<>(drawable(context, "icon_flip_x"), TelmeLix.FLIPX));
        formatResIDs.add(new Pair<>(drawable(context, "icon_flip_y"), TelmeLix.FLIPY));
        formatCount = formatResIDs.size();
    }

    private static int drawable(Context context, String name) {
        // getIdentifier looks the drawable up by name at run time and gives 0 when the package has
        // none by that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Constants getInstance(Context context) {
        // Only a null settings triggers loading, so after a reset the same loaded values are
        // reused.
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
                settings.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (instance == null) instance = new Constants(context);
        return instance;
    }

    public static void resetSettings() {
        instance = null;
    }

    /** The setting's text, or null when the file does not have it. */
    public String getValue(String key) {
        return settings.getProperty(key);
    }

    private boolean isYes(String key) {
        // The match is exact and case-sensitive: "yes", " YES" or a missing key all read as off.
        return "YES".equals(getValue(key));
    }

    public ArrayList<String> getAspects() {
        return aspects;
    }

    public boolean isFreeEdit() { return freeEdit; }
    public void setFreeEdit(boolean freeEdit) { this.freeEdit = freeEdit; }
    public boolean isBlender() { return blender; }
    public void setBlender(boolean blender) { this.blender = blender; }
    public boolean isMirror() { return mirror; }
    public void setMirror(boolean mirror) { this.mirror = mirror; }
    public boolean isPip() { return pip; }
    public void setPip(boolean pip) { this.pip = pip; }
    public boolean isFaceSwap() { return faceSwap; }
    public void setFaceSwap(boolean faceSwap) { this.faceSwap = faceSwap; }
    public boolean isSplash() { return splash; }
    public void setSplash(boolean splash) { this.splash = splash; }
    public boolean isCollage() { return collage; }
    public void setCollage(boolean collage) { this.collage = collage; }
    public boolean isBackgroundEraser() { return backgroundEraser; }
    public void setBackgroundEraser(boolean backgroundEraser) { this.backgroundEraser = backgroundEraser; }
    public boolean isSinglePhoto() { return singlePhoto; }
    public void setSinglePhoto(boolean singlePhoto) { this.singlePhoto = singlePhoto; }
    public boolean isBackground() { return background; }
    public void setBackground(boolean background) { this.background = background; }
}
