/*
 * Shows the finished image held in TelmeLix.finishBitmap and lets the user share it to another
 * app, save it to storage, go back, or start over. The share buttons pass the bitmap and three
 * string resources to the ShareManager singleton. The save button first checks the storage
 * permission, showing a rationale or a settings dialog when it is denied, and then InitTask writes
 * the image off the UI thread through saveImage. While a save runs, taskExecute makes share taps
 * do nothing. Callbacks from WebelinxAdManager decide whether going back, starting over or
 * finishing a share closes the screen at once or after the interstitial for the Back placement
 * closes.
 */
package com.telmeLix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.customComponents.NativeAdsPager;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.FileIO;
import com.telmeLix.helpers.SingleMediaScanner;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.faceSwap.FaceSwap;
import com.telmeLix.helpers.share.ShareManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Implements both listener interfaces so ShareManager can report a finished share and the ad
 * manager can report interstitial and banner events to this screen.
 */
public class FinishActivity extends Activity implements ShareManager.IShareTaskStatus, WebelinxAdManager.AdManagerListener {

    /**
     * One code serves both the runtime permission request and the return from the app settings
     * screen, so onRequestPermissionsResult and onActivityResult both lead to saveAs with it.
     */
    final static int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    ImageView finishImageView, progressBar;
    RelativeLayout Container;
    boolean isCMSReady;
    Button buttonNew, buttonBack;
    /**
     * Static, so it is set through setEditor from outside. The start-over dialog uses it to stop
     * and finish that editor screen.
     */
    static EditorActivity editorActivity;
    ImageView mainOption1, mainOption2, mainOption3, mainOption4, mainOption5, mainOption6;
    String myName;
    /**
     * True from InitTask.onPreExecute until onPostExecute, onCancelled or the next onResume. While
     * it is true, mainButtonClickListener ignores every tap.
     */
    boolean taskExecute = false;
    /**
     * Set when a finished share leads to an ad. onInterstitialClose then clears it instead of
     * finishing, so closing that ad leaves the screen open.
     */
    boolean isShareDone = false;

    /**
     * Becomes true after a successful save to the gallery, which switches the start-over dialog to
     * its exit-after-save message.
     */
    private boolean isSavedMsg = false;
    public boolean backFromShare = true;
    File imageForShare;
    ImageLoader imageLoader;
    /**
     * Holds its own copy of the last saved image. It is recycled in onStop only when the activity
     * is finishing.
     */
    Bitmap bitmapForShare;
    private RelativeLayout bannerLayout;
    RelativeLayout nativeAdHolder;
    NativeAd nativeAd;

    /**
     * Set when an interstitial appears. The next onResume then skips native ad setup once and
     * resets the flag.
     */
    private boolean isInterstitialShow;
    private NativeAdsPager recycleViewNative;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // Creates the ad manager only when getInstance returns null. The separate null check below
        // still guards the listener registration.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        bannerLayout = (RelativeLayout) findViewById(R.id.adView);
        // Has to come after setContentView, because initView looks up every view by id.
        initView();
        UIApplication.getNativeColor(getApplicationContext());
        initImageLoader();
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        isInterstitialShow = false;

    }

    private void initImageLoader() {
        // Uses disc caching, stretched scaling and RGB_565, which takes 2 bytes per pixel instead
        // of 4 for ARGB_8888. A weak memory cache lets the garbage collector drop cached images.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).build();
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton each time this screen is created.
        imageLoader.init(config);
    }

    public static void setEditor(EditorActivity editorActivity) {
        FinishActivity.editorActivity = editorActivity;
    }

    public void initView() {
        isCMSReady = false;
        nativeAdHolder = (RelativeLayout) findViewById(R.id.native_ad_holder);

        RelativeLayout mainFrame = (RelativeLayout) findViewById(R.id.rootLayout);
        // Looks up the drawable named "bg" by name at runtime. If no such drawable exists,
        // getIdentifier returns 0, and setBackgroundResource(0) clears the background.
        int resource = getResources().getIdentifier("bg", "drawable", getPackageName());
        mainFrame.setBackgroundResource(resource);
        progressBar = (ImageView) findViewById(R.id.progressBar);
        Container = (RelativeLayout) findViewById(R.id.Container);
        progressBar.setVisibility(View.GONE);
        finishImageView = (ImageView) findViewById(R.id.finishImageView);
        // Displays the shared bitmap itself. saveImage works on copies, so that saving and
        // recycling never alter what is on screen.
        finishImageView.setImageBitmap(TelmeLix.finishBitmap);
        buttonNew = (Button) findViewById(R.id.buttonNew);
        buttonBack = (Button) findViewById(R.id.buttonBack);
        buttonNew.setOnClickListener(buttonClickListener);
        buttonBack.setOnClickListener(buttonClickListener);
        mainOption1 = (ImageView) findViewById(R.id.mainOption1);
        mainOption2 = (ImageView) findViewById(R.id.mainOption2);
        mainOption3 = (ImageView) findViewById(R.id.mainOption3);
        mainOption4 = (ImageView) findViewById(R.id.mainOption4);
        mainOption5 = (ImageView) findViewById(R.id.mainOption5);
        mainOption6 = (ImageView) findViewById(R.id.mainOption6);
        // Relies on getImageViewByNumber covering 1 to 6. Any other number yields null.
        for (int i = 1; i <= 6; i++) {
            getImageViewByNumber(i).setOnClickListener(mainButtonClickListener);
        }
    }

    private void saveAs() {

        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
        // is named to run the save in parallel. Older versions already run execute in parallel.
        // The id mainOption5 is the only one doInBackground acts on.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            new InitTask(R.id.mainOption5).execute((Boolean[]) null);
        else
            new InitTask(R.id.mainOption5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
    }

    public void checkPermissionAndRun() {
        // With the permission already granted, the save starts at once. Otherwise the system
        // dialog is shown and the answer arrives in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            saveAs();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, does nothing. Only the first
        // result is checked, since only one permission is asked for.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        saveAs();
                        break;
                    default:
                        break;
                }

            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        // True after a plain denial: the user gets a dialog that can ask again.
                        // False after "don't ask again" is chosen, when a request would fail
                        // silently, so the other branch offers the app settings screen instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle(getString(R.string.permission_denied));
                            dialog.setMessage(getString(R.string.permission_storage_gallery));
                            dialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(FinishActivity.this, new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    }, REQUEST_EXTERNAL_STORAGE_CODE);
                                }

                            });
                            dialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            });
                            dialog.show();
                        } else {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                            dialog.setTitle(getString(R.string.permission_denied));
                            dialog.setMessage(getString(R.string.permission_storage_gallery_settings));
                            dialog.setPositiveButton(getString(R.string.goToSettings),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent myAppSettings = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            myAppSettings.setData(Uri.fromParts("package", getPackageName(), null));
                                            // On return from settings, onActivityResult checks the
                                            // permission again under this same code and saves if
                                            // it is now granted.
                                            startActivityForResult(myAppSettings, REQUEST_EXTERNAL_STORAGE_CODE);
                                        }
                                    });
                            dialog.setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                            dialog.show();
                        }

                        break;
                    default:
                        break;
                }
            }
        }
    }

    View.OnClickListener mainButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Re-initialises the share manager with the current finishBitmap and strings on every
            // tap, before any option is handled.
            if (!taskExecute) {
                ShareManager.getInstance().initShareManager(FinishActivity.this, TelmeLix.finishBitmap,
                        FinishActivity.this.getString(R.string.link),
                        FinishActivity.this.getString(R.string.message),
                        FinishActivity.this.getString(R.string.title));
                switch (v.getId()) {
                    case R.id.mainOption1:
                        // Each of the first four options passes a single package name to target
                        // one app. Option 6 calls the overload with no arguments.
                        ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.google.android.apps.plus"});
                        break;
                    case R.id.mainOption2:
                        ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.facebook.katana"});
                        break;
                    case R.id.mainOption3:
                        ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.twitter.android"});
                        break;
                    case R.id.mainOption4:
                        ShareManager.getInstance().shareViaSocialNetworks(new String[]{"com.instagram.android"});
                        break;
                    case R.id.mainOption5:
                        // Option 5 saves instead of sharing, which goes through the permission
                        // check.
                        checkPermissionAndRun();
                        break;
                    case R.id.mainOption6:
                        ShareManager.getInstance().shareViaSocialNetworks();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.buttonBack) {
                // Routes the back button through onBackPressed so the same ad logic applies to
                // both.
                onBackPressed();
            } else if (v.getId() == R.id.buttonNew) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FinishActivity.this);
                // Before any save, the dialog uses the create-new message. After a successful
                // save, it uses the exit-after-save text. Both dialogs use dialogClickListener.
                if (!isSavedMsg) {
                    builder.setMessage(getString(R.string.CreateNewImageMessage))
                            .setPositiveButton(getString(R.string.CreateNewImageYes), dialogClickListener)
                            .setNegativeButton(getString(R.string.CreateNewImageNo), dialogClickListener).show();
                } else {
                    builder.setMessage(getString(R.string.ExitAfterSaveMessage))
                            .setPositiveButton(getString(R.string.CreateNewImageYes), dialogClickListener)
                            .setNegativeButton(getString(R.string.CreateNewImageNo), dialogClickListener).show();

                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Set before the ad call. When showAd returns true, an interstitial is up and the screen
        // is finished later in onInterstitialClose. When it returns false, the screen finishes
        // here.
        TelmeLix.backFromFinish = true;
        if (WebelinxAdManager.getInstance() != null) {
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                finish();
            }
        }
    }

    /**
     * Maps 1 to 6 to the six option views and returns null for any other number.
     */
    public ImageView getImageViewByNumber(int number) {
        switch (number) {
            case 1:
                return mainOption1;
            case 2:
                return mainOption2;
            case 3:
                return mainOption3;
            case 4:
                return mainOption4;
            case 5:
                return mainOption5;
            case 6:
                return mainOption6;
            default:
                return null;
        }
    }

    /**
     * Returns null when no bitmap can be found or the file cannot be written.
     */
    public File saveImage(boolean isSocial) {
        // The bitmap written out is always a private copy, taken from finishBitmap when it is set
        // and otherwise from the image view, so it can be recycled at the end.
        Bitmap bitmap;
        if (TelmeLix.finishBitmap != null) {
            bitmap = TelmeLix.finishBitmap.copy(TelmeLix.finishBitmap.getConfig(), true);
        } else {
            try {
                // Throws when the view has no drawable or one that is not a BitmapDrawable. The
                // catch turns either case into a null result.
                bitmap = ((BitmapDrawable) finishImageView.getDrawable()).getBitmap();
                // A copy too, so the recycle below never touches the bitmap on screen.
                bitmap = bitmap.copy(bitmap.getConfig(), true);
            } catch (Exception e) {
                return null;
            }
            if (bitmap == null) {
                return null;
            }
        }
        FileIO fileIO = new AndroidFileIO(this);
        String filename = "";
        try {

            // A share save always reuses the hidden name ".share.jpg" and overwrites it. A gallery
            // save uses the current millisecond count plus ".png", so each save gets a new file.
            if (isSocial) {
                filename = ".share.jpg";
            } else {
                filename = System.currentTimeMillis() + ".png";
            }
            myName = filename;

            OutputStream out = fileIO.writeFile(filename);
            try {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // Asks the media scanner to index the new file so it shows up in the gallery.
            new SingleMediaScanner(FinishActivity.this, fileIO.returnFile(filename));
            // Keeps a separate copy for later use, because the working copy is recycled on the
            // next line.
            bitmapForShare = bitmap.copy(bitmap.getConfig(), true);
            bitmap.recycle();


        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Resolves the same filename again to return the File that was just written.
        return fileIO.returnFile(filename);
    }

    /**
     * Runs saveImage on a background thread. onPreExecute and onPostExecute run on the UI thread,
     * around it, to show the spinner and the result.
     */
    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {

        int id;
        /**
         * Stays empty unless the save succeeds, and an empty text means no toast is shown.
         */
        String textForToast = "";

        public InitTask(int viewId) {
            id = viewId;
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Only the save option does any work. Any other id returns true without saving.
            if (id == R.id.mainOption5) {
                imageForShare = saveImage(false);
                if (imageForShare != null) {
                    textForToast = getString(R.string.ImageSavedToGalleryMessage);
                    isSavedMsg = true;
                }

            }
            // The result is always true, and onPostExecute does not read it.
            return true;
        }

        @Override
        protected void onPreExecute() {
            taskExecute = true;
            progressBar.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(FinishActivity.this, R.anim.rotate_picture);
            // A repeat count of 20 plays the rotation up to 21 times in all, because the count
            // adds to the first run.
            anim.setRepeatCount(20);
            progressBar.startAnimation(anim);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();

            // A failed save leaves the text empty, so no toast appears.
            if (!textForToast.equals("")) {
                Toast.makeText(getApplicationContext(), textForToast, Toast.LENGTH_SHORT).show();
            }

            // Lets the share buttons respond again.
            taskExecute = false;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task also clears the flag, so the buttons are not left blocked.
            taskExecute = false;
            backFromShare = true;
        }

    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the last saved file.
        imageForShare = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Kept false while paused and set back to true in onResume.
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onShareTaskFinished(boolean success, String platform) {
        // Ignores success and platform. If the Back ad is shown, isShareDone makes
        // onInterstitialClose keep this screen open instead of finishing it.
        if (WebelinxAdManager.getInstance() != null) {
            if (WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                isShareDone = true;
            }
        }
    }


    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Finishes the editor first, outside the try, so an error in the list below
                    // cannot skip it.
                    if (FinishActivity.editorActivity != null) {
                        FinishActivity.editorActivity.stopSelf();
                        FinishActivity.editorActivity.finish();
                    }
                    try {
                        // Seven registered screens get stopSelf and then finish, and the last six
                        // get finish only. Each is skipped when null. An exception stops the rest
                        // of this list, but the reset below still runs.
                        if (TelmeLix.getInstance().mSwapFacesActivity != null) {
                            TelmeLix.getInstance().mSwapFacesActivity.stopSelf();
                            TelmeLix.getInstance().mSwapFacesActivity.finish();
                        }
                        if (TelmeLix.getInstance().mSelectFacesActivity != null) {

                            TelmeLix.getInstance().mSelectFacesActivity.stopSelf();

                            TelmeLix.getInstance().mSelectFacesActivity.finish();
                        }
                        if (TelmeLix.getInstance().mChoseCollageActivity != null) {
                            TelmeLix.getInstance().mChoseCollageActivity.stopSelf();
                            TelmeLix.getInstance().mChoseCollageActivity.finish();
                        }
                        if (TelmeLix.getInstance().mNewCollageGallery != null) {
                            TelmeLix.getInstance().mNewCollageGallery.stopSelf();
                            TelmeLix.getInstance().mNewCollageGallery.finish();
                        }
                        if (TelmeLix.getInstance().mBgdEraserGallery != null) {
                            TelmeLix.getInstance().mBgdEraserGallery.stopSelf();
                            TelmeLix.getInstance().mBgdEraserGallery.finish();
                        }
                        if (TelmeLix.getInstance().mNewGalleryEraserActivity != null) {
                            TelmeLix.getInstance().mNewGalleryEraserActivity.stopSelf();
                            TelmeLix.getInstance().mNewGalleryEraserActivity.finish();
                        }
                        if (TelmeLix.getInstance().mEraseBackgroundActivity != null) {
                            TelmeLix.getInstance().mEraseBackgroundActivity.stopSelf();
                            TelmeLix.getInstance().mEraseBackgroundActivity.finish();
                        }

                        if (TelmeLix.getInstance().mBlenderGallery != null)
                            TelmeLix.getInstance().mBlenderGallery.finish();
                        if (TelmeLix.getInstance().mColorSplashGallery != null)
                            TelmeLix.getInstance().mColorSplashGallery.finish();
                        if (TelmeLix.getInstance().mFaceSwapGallery != null)
                            TelmeLix.getInstance().mFaceSwapGallery.finish();
                        if (TelmeLix.getInstance().mFreeHandGallery != null)
                            TelmeLix.getInstance().mFreeHandGallery.finish();
                        if (TelmeLix.getInstance().mMirrorGallery != null)
                            TelmeLix.getInstance().mMirrorGallery.finish();
                        if (TelmeLix.getInstance().mPipGallery != null)
                            TelmeLix.getInstance().mPipGallery.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TelmeLix.resetToDefaults();
                    // When isMultiDerivats is set, no BeginActivity is started, and this screen
                    // only finishes itself or shows the Back ad.
                    if (!Resources.isMultiDerivats) {
                        Intent intent = new Intent(FinishActivity.this, BeginActivity.class);
                        startActivity(intent);
                    }
                    TelmeLix.getInstance().clearAllBitmaps();
                    // Works like onBackPressed: it finishes now unless an ad is shown, in which
                    // case onInterstitialClose finishes the screen.
                    if (WebelinxAdManager.getInstance() != null) {
                        if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                            finish();
                        }
                    }
                    break;
                // The negative button only dismisses the dialog.
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        }
    };

    @Override
    public void onInterstitialShow(String placement) {
        // Marks the ad so the onResume that follows it skips native ad setup once. backFromFinish
        // is set here as well as in onBackPressed.
        isInterstitialShow = true;
        TelmeLix.backFromFinish = true;
    }

    @Override
    public void onInterstitialClose(String placement) {
        // After back or start-over, isShareDone is false, and closing the Back ad, whose name is
        // compared ignoring case, finishes the screen. After a share, isShareDone is true, so the
        // flag is cleared and the screen stays.
        if (!isShareDone) {
            if (placement.equalsIgnoreCase(getString(R.string.Back))) {
                finish();
            }
        } else {
            isShareDone = false;
        }
    }

    /**
     * The banner and native callbacks are required by the listener interface and do nothing here.
     */
    @Override
    public void onBannerLoaded() {
    }

    @Override
    public void onBannerFailedToLoad() {
    }

    @Override
    public void onNativeClicked() {
    }

    @Override
    public void onBannerClicked() {
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the share app or chooser, the face swap tutorial is turned off.
        if (requestCode == ShareManager.REQUEST_APP || requestCode == ShareManager.REQUEST_CHOOSER) {
            backFromShare = true;
            FaceSwap.getInstance().showTutorial = false;
        }
        // The result code from the settings screen says nothing about the permission, so it is
        // checked again before saving.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveAs();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen stays open without the write permission: the save asks for it
        // (checkPermissionAndRun), and the request's own dialogs pause and resume this screen.
        backFromShare = true;
        // Clears the flag on every resume, including while a save task may still be running, so
        // the share buttons respond after returning.
        taskExecute = false;
        // Re-registers this screen on every resume, not only in onCreate, so ad callbacks reach it
        // whenever it is in front.
        ShareManager.getInstance().onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        // Native ad setup is skipped exactly once after an interstitial and runs on every other
        // resume.
        if (!isInterstitialShow) {
            initNativeAdFB();
        } else {
            isInterstitialShow = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recycles only when the activity is finishing, so leaving for a share app or the
        // background keeps the copy.
        if (isFinishing()) {
            if (bitmapForShare != null) {
                bitmapForShare.recycle();
                bitmapForShare = null;
            }
        }
    }

    private void initNativeAdFB() {
    }
}
