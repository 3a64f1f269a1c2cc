package com.telmeLix.helpers.collage;

/** The collage mask being split into slots: its size, its pixels row by row, and those visited. */
public class CollageHelper {
    public static int maskWidth, maskHeight;
    public static int[] pixels;
    public static boolean[] pixelsChecked;
}
