package com.telmeLix.helpers.eraser;

import android.graphics.Bitmap;

/** The eraser's background choice, shared by its gallery, DialogActivity and its editor. */
public class EraserController {
    public static final int BGD_COLOR = 0, BGD_PATTERN = 1, BGD_NONE = 2, BGD_PHOTO = 3;
    /** 0 colour, 1 pattern, 2 none, 3 photo. */
    public static int CURRENT_BGD_SELECTED = BGD_NONE;
    /** True while the background gallery was opened from the eraser editor's edit button. */
    public static boolean CLICKED_ON_EDIT;
    /** The chosen colour, or the chosen pattern's drawable id. */
    public static int CURRENT_BACKGROUND;
    /** The photo with its erased parts clear, from EraseBackgroundActivity. */
    public static Bitmap CUT_OUT;
}
