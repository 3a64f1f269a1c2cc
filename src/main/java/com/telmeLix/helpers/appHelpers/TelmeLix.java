package com.telmeLix.helpers.appHelpers;

import android.graphics.Bitmap;

import com.telmeLix.ChoseCollageActivity;
import com.telmeLix.EraseBackgroundActivity;
import com.telmeLix.SelectFacesActivity;
import com.telmeLix.SwapFacesActivity;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.ColorSplashGallery;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.galleries.PipGallery;

/**
 * The app's shared state: flags the screens pass to each other, the picked paths, the finished
 * image, and the open screens that the finish screen closes on "new image".
 */
public class TelmeLix {
    /** Option codes of the editor's buttons (Constants.formatResIDs) and of the flips. */
    public static final int BACKGROUND = 1;
    public static final int FLIPX = 2;
    public static final int FLIPY = 3;

    public static boolean LOADING_HIDE, backFromMain, backFromEditor, backFromFinish, backFromSwapFaces,
            backFromEraseBg, isBackFromFaceSelect, isCameraOn, WANT_TO_ADD_NEW_IMAGES;
    public static int NUM_OF_SELECTED_IMAGES;
    public static String[] allPaths;
    public static Bitmap finishBitmap;
    /** The editor canvas background: a colour, or a drawable id when the background is a pattern. */
    public static int CURRENT_BACKGROUND;

    private static TelmeLix instance;

    /** Drawable id of the chosen collage mask. */
    public int CURRENT_COLLAGE;
    public FreeHandGallery mFreeHandGallery;
    public BlenderGallery mBlenderGallery;
    public MirrorGallery mMirrorGallery;
    public PipGallery mPipGallery;
    public FaceSwapGallery mFaceSwapGallery;
    public ColorSplashGallery mColorSplashGallery;
    public BgdEraserGallery mBgdEraserGallery;
    public NewGalleryEraserActivity mNewGalleryEraserActivity;
    public NewCollageGallery mNewCollageGallery;
    public ChoseCollageActivity mChoseCollageActivity;
    public SelectFacesActivity mSelectFacesActivity;
    public SwapFacesActivity mSwapFacesActivity;
    public EraseBackgroundActivity mEraseBackgroundActivity;

    public static TelmeLix getInstance() {
        if (instance == null) instance = new TelmeLix();
        return instance;
    }

    /**
     * Back to a fresh start: the flags, paths and screen references are dropped, and backFromMain
     * makes the start screen re-read the settings on its next resume.
     */
    public static void resetToDefaults() {
        backFromEditor = backFromSwapFaces = backFromEraseBg = isBackFromFaceSelect = false;
        isCameraOn = WANT_TO_ADD_NEW_IMAGES = false;
        backFromMain = true;
        NUM_OF_SELECTED_IMAGES = 0;
        allPaths = null;
        CURRENT_BACKGROUND = 0;
        instance = new TelmeLix();
    }

    /** Drops the finished image (not recycled: the finish screen may still be drawing it). */
    public void clearAllBitmaps() {
        finishBitmap = null;
    }
}
