package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;

import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

/**
 * The eraser's first step: the photo, whose parts a finger erases (they turn clear). Next keeps
 * the cut-out and opens the background gallery; Back returns to the photo gallery.
 */
public class EraseBackgroundActivity extends EditorActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options.setVisibility(View.GONE);
    }

    @Override
    protected void addImages() {
        Bitmap photo = decode(paths[0]);
        if (photo == null) return;
        Bitmap cutOut = photo.copy(Bitmap.Config.ARGB_8888, true);
        cutOut.setHasAlpha(true); // a JPEG decodes opaque: its erased parts must let the background through
        addFitting(cutOut);
        Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paintWith(eraser);
    }

    @Override
    protected void next() {
        if (workArea.getNumOfImages() == 0) return;
        EraserController.CUT_OUT = workArea.getImage(0).b;
        EraserController.CLICKED_ON_EDIT = false;
        TelmeLix.getInstance().mEraseBackgroundActivity = this;
        startActivity(new Intent(this, NewGalleryEraserActivity.class));
    }

    @Override
    public void onBackPressed() {
        TelmeLix.backFromEraseBg = true;
        startActivity(new Intent(this, BgdEraserGallery.class));
        finish();
    }
}
