/*
 * Adds an edit-background button to the base options. Once the canvas is sized, it shows the
 * background chosen through EraserController's static fields and fits a mutable copy of the stored
 * cut-out on top. The button sets CLICKED_ON_EDIT and opens the background gallery for a result.
 * On RESULT_OK, a returned "all_path" replaces the photo path and only the background is redrawn;
 * the cut-out image stays in place.
 */
package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.eraser.EraserController;

/**
 * The eraser's editor: the cut-out over the chosen background (a colour, a pattern, none or a
 * photo). Its edit-background button opens the background gallery again.
 */
public class EraserEditorActivity extends EditorActivity {
    /**
     * EDIT_REQUEST lets onActivityResult recognise the gallery's answer.
     */
    static final int EDIT_BACKGROUND = -1, EDIT_REQUEST = 77;
    /**
     * The photo for BGD_PHOTO mode, kept so a redraw without a new path reuses it.
     */
    String backgroundPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOption(getResources().getIdentifier("edit_bgd", "drawable", getPackageName()), EDIT_BACKGROUND);
    }

    @Override
    protected void addImages() {
        if (EraserController.CURRENT_BGD_SELECTED == EraserController.BGD_PHOTO && paths != null && paths.length > 0)
            backgroundPath = paths[0];
        showBackground();
        // A copy, so edits here never change EraserController.CUT_OUT.
        if (EraserController.CUT_OUT != null) addFitting(EraserController.CUT_OUT.copy(Bitmap.Config.ARGB_8888, true));
    }

    void showBackground() {
        switch (EraserController.CURRENT_BGD_SELECTED) {
            case EraserController.BGD_COLOR:
                // In this mode CURRENT_BACKGROUND is a colour int; in BGD_PATTERN it is a drawable
                // id, as DialogActivity stores them.
                workArea.setBackgroundColor(EraserController.CURRENT_BACKGROUND);
                break;
            case EraserController.BGD_PATTERN:
                BitmapDrawable pattern = new BitmapDrawable(getResources(),
                        BitmapFactory.decodeResource(getResources(), EraserController.CURRENT_BACKGROUND));
                // Repeat tiling fills the canvas with the pattern at its own size instead of
                // stretching it.
                pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                workArea.setBackground(pattern);
                break;
            case EraserController.BGD_PHOTO:
                workArea.setBackground(new BitmapDrawable(getResources(), covering(backgroundPath)));
                break;
            default:
                // Any other mode leaves the canvas clear.
                workArea.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** The photo cropped to the canvas' shape and scaled to its size. */
    Bitmap covering(String path) {
        int width = workArea.getWidth(), height = workArea.getHeight();
        Bitmap canvasSized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap photo = Resources.decodeSampledBitmapFromResource(path, width, height);
        // An undecodable path gives a clear, canvas-sized bitmap instead of null.
        if (photo == null) return canvasSized;
        // A 900×1200 canvas and a 600×600 photo give scale 2. The photo is drawn 1200×1200 from x
        // -150 to 1050, cropping 150 px on each side.
        float scale = Math.max((float) width / photo.getWidth(), (float) height / photo.getHeight());
        int w = Math.round(photo.getWidth() * scale), h = Math.round(photo.getHeight() * scale);
        new Canvas(canvasSized).drawBitmap(photo, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
        return canvasSized;
    }

    @Override
    protected void onOption(int code) {
        if (code != EDIT_BACKGROUND) {
            super.onOption(code);
            return;
        }
        EraserController.CLICKED_ON_EDIT = true;
        startActivityForResult(new Intent(this, NewGalleryEraserActivity.class), EDIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != EDIT_REQUEST) return;
        // Cleared before the result check, so a cancelled gallery also resets the flag.
        EraserController.CLICKED_ON_EDIT = false;
        if (resultCode != RESULT_OK) return;
        // Without a path in the result, the earlier backgroundPath stays, e.g. when a colour or
        // pattern was picked.
        if (data != null && data.getStringArrayExtra("all_path") != null && data.getStringArrayExtra("all_path").length > 0)
            backgroundPath = data.getStringArrayExtra("all_path")[0];
        showBackground();
    }
}
