/*
 * Builds, in code, a five-column grid of 56dp swatches. In BGD_COLOR mode these are the ten COLORS
 * as solid backgrounds; otherwise they are the PATTERNS drawables, looked up by name. A launch
 * with any other "type" finishes at once without setting a result. The stored value is a colour
 * int or a drawable id, depending on the mode, so the reader of the static field must know the
 * mode.
 */
package com.telmeLix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.telmeLix.helpers.eraser.EraserController;

/**
 * The eraser's background choice ("type" -6): the colours or the patterns, as
 * EraserController.CURRENT_BGD_SELECTED says. A tap stores the choice in
 * EraserController.CURRENT_BACKGROUND and returns RESULT_OK.
 */
public class DialogActivity extends Activity {
    public static final int TYPE_ERASER_BACKGROUND = -6;
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.rgb(255, 152, 0), Color.YELLOW,
            Color.GREEN, Color.rgb(0, 188, 212), Color.BLUE, Color.rgb(156, 39, 176), Color.GRAY};
    public static final String[] PATTERNS = {"pattern_dots", "pattern_stripes"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("type", 0) != TYPE_ERASER_BACKGROUND) {
            finish();
            return;
        }
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(5);
        // 56dp in pixels, e.g. 112 at density 2.0.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        boolean colours = EraserController.CURRENT_BGD_SELECTED == EraserController.BGD_COLOR;
        for (int i = 0; i < (colours ? COLORS.length : PATTERNS.length); i++) {
            // Final so each swatch's listener captures its own value.
            final int choice = colours ? COLORS[i] : getResources().getIdentifier(PATTERNS[i], "drawable", getPackageName());
            ImageView swatch = new ImageView(this);
            if (colours) swatch.setBackgroundColor(choice);
            else swatch.setBackgroundResource(choice);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EraserController.CURRENT_BACKGROUND = choice;
                    setResult(RESULT_OK);
                    finish();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = size;
            // These margins are raw pixels, not scaled by density as the size is.
            params.setMargins(4, 4, 4, 4);
            grid.addView(swatch, params);
        }
        setContentView(grid);
    }
}
