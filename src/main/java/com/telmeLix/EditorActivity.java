/*
 * Lays out the editor, then waits for the canvas holder's first non-zero layout before sizing the
 * canvas and calling addImages(). Every subclass decodes and scales against workArea's measured
 * size. Photos become WorkAreaView images through addImage, addFilling or addFitting. Option taps
 * go through onOption, and paintWith turns touches into drawing on the first image's bitmap.
 * next() renders into TelmeLix.finishBitmap and hands this activity to FinishActivity; finishing
 * unloads the images once through stopSelf.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telmeLix.customComponents.DoubleTapRelativeLayout;
import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.helpers.ExifUtil;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.models.Constants;

/**
 * The free edit editor and the base of the others: the photos of "all_path" on a canvas of the
 * first aspect in the settings, the option buttons of Constants.formatResIDs, Next to the finish
 * screen and Back to the gallery. Subclasses make their effect in addImages().
 */
public class EditorActivity extends Activity {
    /** The canvas backgrounds that the BACKGROUND option steps through. */
    public static final int[] BACKGROUND_COLORS = {Color.WHITE, Color.BLACK, Color.LTGRAY, Color.rgb(255, 214, 170)};

    protected WorkAreaView workArea;
    protected DoubleTapRelativeLayout container;
    protected SeekBar seekBar;
    protected LinearLayout options;
    /**
     * The intent's "all_path" array, or TelmeLix.allPaths when the intent has none. Subclasses
     * read paths[0], so it needs at least one entry.
     */
    protected String[] paths;
    /**
     * Index into BACKGROUND_COLORS; it starts at 0, matching the colour set in onCreate.
     */
    int backgroundIndex;
    /**
     * Set once the images are unloaded, so stopSelf unloads them only once.
     */
    protected boolean memoryClean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        workArea = (WorkAreaView) findViewById(R.id.workArea);
        container = (DoubleTapRelativeLayout) findViewById(R.id.container);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        options = (LinearLayout) findViewById(R.id.options);
        workArea.setListener(container);
        workArea.setBackgroundColor(BACKGROUND_COLORS[0]);
        paths = getIntent().getStringArrayExtra("all_path");
        if (paths == null) paths = TelmeLix.allPaths;
        ((ImageView) findViewById(R.id.back)).setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        ((ImageView) findViewById(R.id.next)).setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        // One button per pair: first is the icon, second is the code passed to onOption.
        for (final Pair<Integer, Integer> option : Constants.formatResIDs) addOption(option.first, option.second);
        final View holder = findViewById(R.id.canvasHolder);
        holder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero width means layout has not happened yet. The listener stays until a real
                // size arrives, then removes itself so images are added once.
                if (holder.getWidth() == 0) return;
                holder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                sizeCanvas(holder.getWidth(), holder.getHeight());
                // Must follow sizeCanvas, because subclasses decode and scale against the size it
                // sets.
                addImages();
            }
        });
    }

    /** Adds an option button with the icon; a tap calls onOption(code). */
    protected void addOption(int iconResId, final int code) {
        ImageView button = new ImageView(this);
        button.setImageResource(iconResId);
        button.setTag(code);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOption(code);
            }
        });
        // Zero width with weight 1 shares the bar equally among all buttons.
        options.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    /** The canvas: the largest box of the first aspect ("W:H") inside the free space. */
    void sizeCanvas(int freeWidth, int freeHeight) {
        // Only the first aspect is read; e.g. "4:3" gives a ratio of 1.333.
        String[] aspect = Constants.getInstance(getApplicationContext()).getAspects().get(0).split(":");
        float ratio = Float.parseFloat(aspect[0]) / Float.parseFloat(aspect[1]);
        // Tries the full width first. A 1080×1200 space with 4:3 gives 1080×810, which fits. With
        // 3:4 the height would be 1440, so the height becomes 1200 and the width 900.
        int width = freeWidth, height = (int) (freeWidth / ratio);
        if (height > freeHeight) {
            height = freeHeight;
            width = (int) (freeHeight * ratio);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);
        // Setting the bounds now makes getWidth() and getHeight() return the canvas size when
        // addImages runs right after.
        container.layout(0, 0, width, height);
        workArea.layout(0, 0, width, height);
    }

    /** The free edit: every photo of the gallery, each at half the canvas, a little apart. */
    protected void addImages() {
        for (int i = 0; i < paths.length; i++) {
            Bitmap photo = decode(paths[i]);
            if (photo == null) continue;
            WorkAreaView.Img img = workArea.addImage(photo, paths[i]);
            // Column i%5 shifts x by -2 to +2 twelfths of the width. Rows i/5 give -1, +1, +3…
            // twelfths of the height, but only with more than five photos; otherwise every photo
            // stays on one line.
            img.centerX += (i % 5 - 2) * workArea.getWidth() / 12f;
            img.centerY += (i / 5 * 2 - 1) * workArea.getHeight() / 12f * (paths.length > 5 ? 1 : 0);
        }
    }

    /** The photo at the canvas' size, upright. */
    protected Bitmap decode(String path) {
        Bitmap photo = Resources.decodeSampledBitmapFromResource(path, workArea.getWidth(), workArea.getHeight());
        return ExifUtil.rotateBitmap(getApplicationContext(), path, photo);
    }

    /** Adds the bitmap covering the whole canvas, centred. */
    protected WorkAreaView.Img addFilling(Bitmap bitmap) {
        WorkAreaView.Img img = workArea.addImage(bitmap, null);
        // Cover scale: a 1000×500 canvas and a 500×500 bitmap give max(2, 1) = 2, spanning the
        // width and overhanging vertically.
        img.scaleX = img.scaleY = Math.max((float) workArea.getWidth() / bitmap.getWidth(), (float) workArea.getHeight() / bitmap.getHeight());
        return img;
    }

    /** Adds the bitmap as large as it fits whole in the canvas, centred. */
    protected WorkAreaView.Img addFitting(Bitmap bitmap) {
        WorkAreaView.Img img = workArea.addImage(bitmap, null);
        // Fit scale: the same sizes give min(2, 1) = 1, leaving bands at the sides.
        img.scaleX = img.scaleY = Math.min((float) workArea.getWidth() / bitmap.getWidth(), (float) workArea.getHeight() / bitmap.getHeight());
        return img;
    }

    /**
     * BACKGROUND cycles the colours. FLIPX and FLIPY mirror the selected image and do nothing when
     * no image is selected. Any other code is ignored here; subclasses override this to add their
     * own codes.
     */
    protected void onOption(int code) {
        if (code == TelmeLix.BACKGROUND) {
            // Wraps around: after the last colour comes index 0.
            backgroundIndex = (backgroundIndex + 1) % BACKGROUND_COLORS.length;
            workArea.setBackgroundColor(BACKGROUND_COLORS[backgroundIndex]);
        } else if ((code == TelmeLix.FLIPX || code == TelmeLix.FLIPY) && workArea.isImageSelected()) {
            WorkAreaView.Img img = workArea.getSelectedImage();
            Matrix matrix = new Matrix();
            matrix.preScale(code == TelmeLix.FLIPX ? -1 : 1, code == TelmeLix.FLIPY ? -1 : 1);
            // Replaces the bitmap with a mirrored copy, and the flag tracks the state; two FLIPX
            // taps restore the pixels and leave flipX false.
            img.b = Bitmap.createBitmap(img.b, 0, 0, img.b.getWidth(), img.b.getHeight(), matrix, true);
            if (code == TelmeLix.FLIPX) img.flipX = !img.flipX;
            else img.flipY = !img.flipY;
            workArea.invalidate();
        }
    }

    /**
     * Lets a finger paint into the bitmap of the canvas' first image with the brush (a circle of
     * BRUSH_RADIUS view pixels); the bitmap must be mutable.
     */
    protected void paintWith(final Paint brush) {
        // Converted to pixels once, e.g. 32 at density 2.
        final float radius = BRUSH_RADIUS * getResources().getDisplayMetrics().density;
        workArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on every event keeps the whole gesture here, so the work area's
                // own touch handling does not run.
                if (workArea.getNumOfImages() == 0) return true;
                WorkAreaView.Img img = workArea.getImage(0);
                Matrix inverse = new Matrix();
                // Maps the touch from view coordinates into the image bitmap's pixels through the
                // inverse of its drawing matrix.
                img.matrix().invert(inverse);
                float[] point = {event.getX(), event.getY()};
                inverse.mapPoints(point);
                // Dividing by scaleX keeps the on-screen size constant: 32 px at scale 2 is 16
                // bitmap pixels. Every event action draws, and a Canvas over img.b needs it
                // mutable.
                new Canvas(img.b).drawCircle(point[0], point[1], radius / img.scaleX, brush);
                workArea.invalidate();
                return true;
            }
        });
    }

    public static final float BRUSH_RADIUS = 16;

    /** The canvas as the result: its background and images, without the selection frame. */
    protected Bitmap renderResult() {
        // Same size as the view, so the result matches the on-screen canvas.
        Bitmap result = Bitmap.createBitmap(workArea.getWidth(), workArea.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (workArea.getBackground() != null) {
            // Bounds are set first so the background drawable fills the result exactly.
            workArea.getBackground().setBounds(0, 0, result.getWidth(), result.getHeight());
            workArea.getBackground().draw(canvas);
        }
        workArea.drawImages(canvas);
        return result;
    }

    protected void next() {
        // The canvas was never sized, so there is nothing to render yet.
        if (workArea.getWidth() == 0) return;
        TelmeLix.finishBitmap = renderResult();
        // Handed over before the start, so FinishActivity can reach this editor.
        FinishActivity.setEditor(this);
        startActivity(new Intent(this, FinishActivity.class));
    }

    @Override
    public void onBackPressed() {
        TelmeLix.backFromEditor = true;
        finish();
    }

    @Override
    protected void onStop() {
        // Unloads only when leaving for good, not when another screen such as FinishActivity
        // covers this one.
        if (isFinishing()) stopSelf();
        super.onStop();
    }

    public void stopSelf() {
        if (!memoryClean) {
            workArea.unloadImages();
            memoryClean = true;
        }
    }
}
