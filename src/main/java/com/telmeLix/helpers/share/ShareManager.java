package com.telmeLix.helpers.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares the finished image with another app: a named app (request code 8000) or any app the user
 * picks (request code 100). The activity, when it is an IShareTaskStatus, hears how it ended.
 */
public class ShareManager {
    public static final int REQUEST_APP = 8000, REQUEST_CHOOSER = 100;

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean success, String platform);
    }

    private static ShareManager instance;
    private Activity activity;
    private Bitmap bitmap;
    private String link, message, title;
    /** The share under way: its app, or "" for the chooser; null when none is. */
    private String pending;

    public static ShareManager getInstance() {
        if (instance == null) instance = new ShareManager();
        return instance;
    }

    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
    }

    /** With no package, any app that takes images; with one, that app only, if installed. */
    public void shareViaSocialNetworks(String... packages) {
        if (bitmap == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + link);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String platform = packages.length > 0 ? packages[0] : "";
        try {
            intent.putExtra(Intent.EXTRA_STREAM, writeShareFile());
            pending = platform;
            if (platform.isEmpty()) {
                activity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_CHOOSER);
            } else {
                intent.setPackage(platform);
                activity.startActivityForResult(intent, REQUEST_APP);
            }
        } catch (IOException | ActivityNotFoundException e) {
            pending = null;
            Toast.makeText(activity, e instanceof IOException ? e.getMessage() : platform + " is not installed", Toast.LENGTH_SHORT).show();
            finished(false, platform);
        }
    }

    private Uri writeShareFile() throws IOException {
        File folder = new File(activity.getCacheDir(), "share");
        if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot make " + folder);
        File file = new File(folder, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    /** Back from the share: the share under way has finished. */
    public void onResume() {
        if (pending != null) {
            String platform = pending;
            pending = null;
            finished(true, platform);
        }
    }

    private void finished(boolean success, String platform) {
        if (activity instanceof IShareTaskStatus)
            ((IShareTaskStatus) activity).onShareTaskFinished(success, platform);
    }
}
