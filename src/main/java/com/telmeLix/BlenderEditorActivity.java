/*
 * Decodes the first two photos and adds each one covering the canvas. The seek bar then sets the
 * upper photo's alpha, and moving it redraws the blend. With fewer than two photos that decode,
 * nothing is added and the slider stays hidden.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import com.telmeLix.customComponents.WorkAreaView;

/** Blender: the second photo over the first, its opacity set with the slider. */
public class BlenderEditorActivity extends EditorActivity {
    @Override
    protected void addImages() {
        Bitmap first = decode(paths[0]), second = paths.length > 1 ? decode(paths[1]) : null;
        if (first == null || second == null) return;
        addFilling(first);
        final WorkAreaView.Img over = addFilling(second);
        // Starts from the slider's current position, so the blend matches the bar before any drag.
        over.alpha = seekBar.getProgress();
        seekBar.setVisibility(View.VISIBLE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                over.alpha = progress;
                // Setting alpha is only a field write, so the work area has to be invalidated to
                // redraw.
                workArea.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
