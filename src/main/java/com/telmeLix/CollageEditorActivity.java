/*
 * Builds one collage bitmap at the mask's decoded size. Slot regions from the gallery's static
 * bitmaps list are paired by index with its selected paths. Each photo is scaled to cover the
 * bounding box of its region's non-clear pixels, kept only where that region is opaque, and drawn
 * in. The mask goes on top, and the finished collage is added covering the canvas.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;

/**
 * Collage: each photo the gallery put in a slot is drawn into that slot of the chosen mask,
 * covering it, and the mask's borders are drawn over them.
 */
public class CollageEditorActivity extends EditorActivity {
    /** The size the collage gallery decodes the mask at. */
    public static final int MASK_SIZE = 400;

    @Override
    protected void addImages() {
        NewCollageGallery gallery = TelmeLix.getInstance().mNewCollageGallery;
        Bitmap mask = Resources.decodeSampledBitmapFromResource(getResources(), TelmeLix.getInstance().CURRENT_COLLAGE,
                MASK_SIZE, MASK_SIZE);
        if (gallery == null || mask == null || NewCollageGallery.bitmaps == null) return;
        Bitmap collage = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(collage);
        ArrayList<Bitmap> slots = NewCollageGallery.bitmaps;
        // Stops at the shorter of the two lists; an empty path leaves that slot unfilled.
        for (int i = 0; i < slots.size() && i < gallery.selectedPaths.size(); i++) {
            String path = gallery.selectedPaths.get(i);
            if (path.isEmpty()) continue;
            Bitmap photo = Resources.decodeSampledBitmapFromResource(path, mask.getWidth(), mask.getHeight());
            if (photo != null) canvas.drawBitmap(fill(slots.get(i), photo), 0, 0, null);
        }
        canvas.drawBitmap(mask, 0, 0, null);
        addFilling(collage);
    }

    /** The slot's region with the photo covering the region's box, centred; clear outside. */
    static Bitmap fill(Bitmap region, Bitmap photo) {
        Rect box = opaqueBox(region);
        Bitmap layer = region.copy(Bitmap.Config.ARGB_8888, true);
        // Cover scale, the larger ratio: a 200×100 box and a 400×400 photo give max(0.5, 0.25) =
        // 0.5. That draws 200×200, overhanging 50 above and below, and SRC_IN clips the overhang.
        float scale = Math.max((float) box.width() / photo.getWidth(), (float) box.height() / photo.getHeight());
        int width = Math.round(photo.getWidth() * scale), height = Math.round(photo.getHeight() * scale);
        int left = box.centerX() - width / 2, top = box.centerY() - height / 2;
        Paint inside = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps photo pixels only where the copied region has alpha, and takes that alpha.
        inside.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        new Canvas(layer).drawBitmap(photo, null, new Rect(left, top, left + width, top + height), inside);
        return layer;
    }

    static Rect opaqueBox(Bitmap region) {
        // Starts inverted, with left/top at the far edge and right/bottom at 0, so the first
        // non-clear pixel sets it. A fully clear region returns this empty, inverted box.
        Rect box = new Rect(region.getWidth(), region.getHeight(), 0, 0);
        int[] row = new int[region.getWidth()];
        for (int y = 0; y < region.getHeight(); y++) {
            region.getPixels(row, 0, row.length, 0, y, row.length, 1);
            for (int x = 0; x < row.length; x++) {
                if (Color.alpha(row[x]) == 0) continue;
                box.set(Math.min(box.left, x), Math.min(box.top, y), Math.max(box.right, x + 1), Math.max(box.bottom, y + 1));
            }
        }
        return box;
    }
}
