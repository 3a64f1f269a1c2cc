package com.telmeLix.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Hands one file to the media scanner, so that it shows in the device's gallery. */
public class SingleMediaScanner {
    public SingleMediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
