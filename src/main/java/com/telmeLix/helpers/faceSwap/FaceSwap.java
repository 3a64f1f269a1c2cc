package com.telmeLix.helpers.faceSwap;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** The faces cut on the face selection screen, where each goes, and the swapped result. */
public class FaceSwap {
    private static FaceSwap instance;

    public ArrayList<Bitmap> allFaces = new ArrayList<>();
    public ArrayList<FaceProperties> faceProperties = new ArrayList<>();
    public Bitmap backgroundImage, finalImage;
    public boolean showTutorial = true, showZoomTutorial;

    public static FaceSwap getInstance() {
        if (instance == null) instance = new FaceSwap();
        return instance;
    }

    public void clearAllFaces() {
        allFaces.clear();
        faceProperties.clear();
    }
}
