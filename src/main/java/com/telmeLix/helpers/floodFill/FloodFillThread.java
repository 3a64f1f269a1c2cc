package com.telmeLix.helpers.floodFill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import com.telmeLix.helpers.collage.CollageHelper;

/**
 * Fills the clear region of the collage mask (CollageHelper.pixels) that holds a point: its
 * pixels get fillColor in the flood bitmap, every other pixel stays clear. The region's pixels
 * are marked in CollageHelper.pixelsChecked and counted in aliasCounter.
 */
public class FloodFillThread extends Thread {
    public int aliasCounter;
    private final Runnable onFilled;
    private final Bitmap flood;
    private final Point dot;
    private final int fillColor;
    private final int[] floodPixels;

    /** With synchronous, the fill is done before the constructor returns; else start() does it. */
    public FloodFillThread(Context context, Runnable onFilled, Bitmap flood, Point dot, int borderColor, int fillColor,
                           int[] floodPixels, boolean synchronous) {
        this.onFilled = onFilled;
        this.flood = flood;
        this.dot = dot;
        this.fillColor = fillColor;
        this.floodPixels = floodPixels;
        if (synchronous) run();
    }

    private static boolean isClear(int index) {
        return Color.alpha(CollageHelper.pixels[index]) == 0 && !CollageHelper.pixelsChecked[index];
    }

    @Override
    public void run() {
        int width = CollageHelper.maskWidth, height = CollageHelper.maskHeight;
        int[] queue = new int[width * height];
        int head = 0, tail = 0;
        int start = dot.y * width + dot.x;
        if (isClear(start)) {
            CollageHelper.pixelsChecked[start] = true;
            queue[tail++] = start;
        }
        while (head < tail) {
            int index = queue[head++];
            floodPixels[index] = fillColor;
            aliasCounter++;
            int x = index % width, y = index / width;
            int[] neighbours = {x > 0 ? index - 1 : -1, x < width - 1 ? index + 1 : -1,
                    y > 0 ? index - width : -1, y < height - 1 ? index + width : -1};
            for (int next : neighbours) {
                if (next >= 0 && isClear(next)) {
                    CollageHelper.pixelsChecked[next] = true;
                    queue[tail++] = next;
                }
            }
        }
        flood.setPixels(floodPixels, 0, width, 0, 0, width, height);
        if (onFilled != null) onFilled.run();
    }
}
