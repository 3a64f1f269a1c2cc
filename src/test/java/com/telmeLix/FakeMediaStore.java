/*
 * A ContentProvider that install registers under MediaStore.AUTHORITY. Any media query then
 * returns a one-column cursor of file paths: the photos addPhoto wrote, plus paths Robolectric's
 * media scanner shadow recorded and that are not already listed, with the newest first. Insert,
 * update and delete change nothing.
 */
package com.telmeLix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The device's MediaStore for the tests: photos the test adds, and files handed to the media
 * scanner, as the scanner would add them. Newest first.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so it outlives provider instances; install clears it for each test.
     */
    static final ArrayList<String> photos = new ArrayList<>();

    public static void install() {
        photos.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a PNG (a JPEG where the name ends in .jpg) of the given size, left half one colour, right half the other, and adds it. */
    public static String addPhoto(File dir, String name, int width, int height, int left, int right) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++) bitmap.setPixel(x, y, x < width / 2 ? left : right);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        photos.add(file.getPath());
        return file.getPath();
    }

    public static String addPhoto(File dir, String name, int color) throws IOException {
        return addPhoto(dir, name, 64, 64, color, color);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        ArrayList<String> all = new ArrayList<>(photos);
        // Scanned files are appended after the added photos, so after reversing they come first,
        // as the newest.
        for (String scanned : ShadowMediaScannerConnection.getSavedPaths())
            if (!all.contains(scanned)) all.add(scanned);
        // Rows are emitted in reverse, last added first. GalleryTest.tap maps grid positions back
        // to paths using this order.
        for (int i = all.size() - 1; i >= 0; i--) cursor.addRow(new Object[]{all.get(i)});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
