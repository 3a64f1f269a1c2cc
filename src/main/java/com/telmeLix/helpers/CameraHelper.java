package com.telmeLix.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Takes a photo with the device's camera app into a new file of the app's picture folder. */
public class CameraHelper {
    private final Activity activity;
    /** The file the camera writes; null until a photo is asked for. */
    public File output;
    public Bitmap mImageBitmap;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    public void dispatchTakePictureIntent(int requestCode, Activity caller) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        output = new AndroidFileIO(caller).returnFile("IMG_" + System.currentTimeMillis() + ".jpg");
        output.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(caller, caller.getPackageName() + ".fileprovider", output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        caller.startActivityForResult(intent, requestCode);
    }

    /** Makes the taken photo part of the device's gallery. */
    public void handleBigCameraPhoto() {
        if (output != null && output.exists()) new SingleMediaScanner(activity, output);
    }
}
