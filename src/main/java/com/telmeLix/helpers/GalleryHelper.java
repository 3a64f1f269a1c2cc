package com.telmeLix.helpers;

/** Held by the gallery screen; it has no work of its own yet. */
public class GalleryHelper {
}
