package com.telmeLix;

import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.helpers.faceSwap.FaceSwap;

/** Face swap's editor: the photo with the faces swapped, fitted into the canvas. */
public class FaceSwapEditorActivity extends EditorActivity {
    @Override
    protected void addImages() {
        if (FaceSwap.getInstance().finalImage == null) return;
        WorkAreaView.Img img = addFilling(FaceSwap.getInstance().finalImage);
        img.scaleX = img.scaleY = Math.min((float) workArea.getWidth() / img.getWidth(), (float) workArea.getHeight() / img.getHeight());
    }
}
