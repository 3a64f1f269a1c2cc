/*
 * Resolves names to files in a folder named after the app, inside the Pictures directory of the
 * shared storage. writeFile makes the folder when it is missing and opens a stream that replaces
 * any file of that name; returnFile only builds the path.
 */
package com.telmeLix.helpers;

import android.content.Context;
import android.os.Environment;

import com.telmeLix.galleries.NewMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The app's picture folder: Pictures/<app name> on the shared storage. */
public class AndroidFileIO implements FileIO {
    /**
     * Fixed at construction, so the app name is read once.
     */
    private final File folder;

    public AndroidFileIO(Context context) {
        folder = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                NewMainActivity.getApplicationName(context));
    }

    @Override
    public OutputStream writeFile(String fileName) throws IOException {
        // If the folder cannot be made, the IOException reaches the caller before any stream is
        // opened.
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot make " + folder);
        return new FileOutputStream(returnFile(fileName));
    }

    @Override
    public File returnFile(String fileName) {
        return new File(folder, fileName);
    }
}
