package com.telmeLix.customComponents;

import android.app.Dialog;
import android.content.Context;

/** A dialog for a collage's background; the eraser's gallery keeps a field of this type. */
public class CollageBackgroundDialog extends Dialog {
    public CollageBackgroundDialog(Context context) {
        super(context);
    }
}
