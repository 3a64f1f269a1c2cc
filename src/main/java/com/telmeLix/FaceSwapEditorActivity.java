package com.telmeLix;

import com.telmeLix.helpers.faceSwap.FaceSwap;

/** Face swap's editor: the photo with the faces swapped, fitted into the canvas. */
public class FaceSwapEditorActivity extends EditorActivity {
    @Override
    protected void addImages() {
        if (FaceSwap.getInstance().finalImage == null) return;
        addFitting(FaceSwap.getInstance().finalImage);
    }
}
