/*
 * Presents a photo-picking grid with a camera button and an ad banner, and turns the user's
 * selection into an array of file paths. onCreate quits when write-storage permission is missing,
 * then builds the views in init and initGalleryView and attaches the banner. The grid reports
 * loading and selection changes through the listener callbacks, and a selection ends in jobDone,
 * which stores the paths in TelmeLix.allPaths and forwards them through intent when a subclass has
 * set it. A path shared in as "path_share" is selected when the grid first stops loading; if the
 * grid cannot select it, InitTask first copies it to a new PNG. Static flags on TelmeLix carry
 * state across screens and camera launches.
 */
package com.telmeLix.galleries;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.R;
import com.telmeLix.StartActivity;
import com.telmeLix.helpers.AndroidFileIO;
import com.telmeLix.helpers.CameraHelper;
import com.telmeLix.helpers.FileIO;
import com.telmeLix.helpers.GalleryHelper;
import com.telmeLix.helpers.LoadingHelper;
import com.telmeLix.helpers.SingleMediaScanner;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.models.Constants;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.views.CustomPickPhotoView;

public class NewMainActivity extends AppCompatActivity implements ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter,WebelinxAdManager.AdManagerListener {
    protected Intent intent;
    /**
     * Static, so it is shared by every instance and subclass; a value of 1 or less makes
     * initGalleryView use single-pick mode, and a value of exactly 1 keeps the OK button hidden in
     * itemSelected.
     */
    public static int CURRENT_MAX_SELECT = 10;
    Handler handler;
    boolean isCMSReady;
    /**
     * A value of -1 means onCreate inflates activity_new_main; any other value is used as the
     * layout id, so a subclass must assign it before super.onCreate reaches setContentView.
     */
    protected int contentView = -1;
    int numberOfSelectedImages;
    Button btnGalleryOk;
    Button btnCamera;
    ImageView imgNoMedia;
    CameraHelper cameraHelper;
    LoadingHelper mLoadingHelper;
    CustomPickPhotoView gridGallery;
    /**
     * Handler for the neutral button of the settings warning in onCreate; its body is empty, so
     * pressing OK only dismisses the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface
            .OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {


        }
    };
    /**
     * Makes the padding in onWindowFocusChanged run once; it runs at first focus because view
     * heights are still 0 before layout, so doing it in onCreate would add no padding.
     */
    boolean firstIn = true;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (firstIn) {
            if (Constants.getInstance(getApplicationContext()).isBlender()) {
                // Reserves bottom padding equal to the info text's measured height.
                gridGallery.setPadding(0, 0, 0, findViewById(R.id.infoTextView).getHeight());
            }
            firstIn = false;
        }
    }

    Activity activity;
    boolean alreadyClcked =false;
    View.OnClickListener mOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.btnGalleryOk) {


                jobDone();
                return;
            }
            else if(v.getId()==R.id.btnCamera)
            {
                // TelmeLix.isCameraOn blocks a second camera launch until onActivityResult clears
                // it for request 1313.
                if(!TelmeLix.isCameraOn)
                {
                    TelmeLix.isCameraOn=true;
                    // Request code 1313 is the one onActivityResult matches to handle the photo.
                    cameraHelper.dispatchTakePictureIntent(1313, NewMainActivity.this);
                }
            }
        }
    };
    private boolean isInterstitialShow;
    private boolean isBannerClicked;
    private RelativeLayout BannerHolder;

    public ImageView progressBar;
    boolean backFaceSelect = false;
    boolean alreadySelected = false;
    GalleryHelper mGalleryHelper;
    boolean startNewActivity = true;
    String newPath = null;
    String action;
    public String pathFromShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ends at once without building views, so a subclass must check isFinishing after
        // super.onCreate, and onDestroy must cope with a null BannerHolder.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        if(WebelinxAdManager.getInstance()==null)
        {
            new WebelinxAdManager(getApplicationContext());
        }
        // The settings check runs only when StartActivity is gone and this is not a return from
        // face selection; an empty message means nothing to warn about, so no dialog is shown.
        if (!StartActivity.STILL_ALIVE && !TelmeLix.isBackFromFaceSelect) {

            String toastMsg = new Resources().checkSettingsConfiguration(getApplicationContext());
            if (!toastMsg.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(toastMsg).setNeutralButton("OK", dialogClickListener).show();
            }
        }
        // Cleared after being read so that the next creation runs the settings check again.
        TelmeLix.isBackFromFaceSelect = false;
        // Must come before setContentView, because a window feature requested after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView != -1) {
            setContentView(contentView);
        } else {
            setContentView(R.layout.activity_new_main);
        }
        final Intent intent = getIntent();
        // Defaults to true; jobDone reads it to decide whether to start the target activity as
        // well as setting the result.
        setStartNewActivity(intent.getBooleanExtra("startNewActivity", true));
        // May be null when the activity was not opened by a share; stopProgressBar skips null and
        // empty values.
        pathFromShare = intent.getStringExtra("path_share");
        activity = this;
        numberOfSelectedImages = 0;
        init();
        // The loading overlay is built only when neither flag is set; otherwise the container is
        // hidden when the layout has one.
        if (!Resources.isMultiDerivats && !TelmeLix.LOADING_HIDE) {
            mLoadingHelper = new LoadingHelper((RelativeLayout) findViewById(R.id.loadingContainerR));
        } else {
            if (findViewById(R.id.loadingContainerR) != null)
                findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
        }
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);


        isBannerClicked = true;
        isInterstitialShow = false;
        // Runs after init, which is where BannerHolder is looked up from R.id.adView.
        initBannerAM();
    }

    /**
     * Initializes the banner
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            // Adds the banner view from the shared ad manager to the holder found by init.
            if(WebelinxAdManager.getInstance()!=null)
            BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            else
            {
                BannerHolder = (RelativeLayout) this.findViewById(R.id.adView);
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance()!=null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

            }
        }
    }








    /**
     * Shows the spinning progress image; with a repeat count of 20 the animation plays 21 times
     * and then stops unless it is cleared first.
     */
    private void startAnimationOfProgress() {
        progressBar.setVisibility(View.VISIBLE);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_picture);
        myFadeInAnimation.setRepeatCount(20);
        progressBar.startAnimation(myFadeInAnimation);
    }

    /**
     * Both buttons share mOkClickListener, which dispatches on the view id.
     */
    private void init() {
        cameraHelper = new CameraHelper(this);
        initGalleryView();
        // The background drawable is looked up by name at run time; if there is none,
        // getIdentifier returns 0 and setBackgroundResource(0) removes the background.
        findViewById(R.id.content).setBackgroundResource(getResources().getIdentifier("bg", "drawable", getPackageName()));
        isCMSReady = false;
        BannerHolder = (RelativeLayout) findViewById(R.id.adView);
        handler = new Handler();
        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);
        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setOnClickListener(mOkClickListener);
        btnCamera = (Button) findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(mOkClickListener);
        mGalleryHelper = new GalleryHelper();
    }




    private void initGalleryView() {
        // progressBar is assigned here, before any callback that shows or hides it can run.
        progressBar = (ImageView) findViewById(R.id.progressBar);
        gridGallery = (CustomPickPhotoView) findViewById(R.id.gridGallery);
        if (gridGallery != null) gridGallery.setProgressSetter(this);
        // Drawable ids are looked up by name, so each one is 0 when no drawable with that name
        // exists.
        int no_pic_resId = getResources().getIdentifier("no_picture", "drawable", getPackageName());
        int thumb_checked_resId = getResources().getIdentifier("picture_thumb_selected", "drawable", getPackageName());

        // For example, CURRENT_MAX_SELECT of 10 gives multi-pick capped at 10 images, while 1
        // gives single-pick.
        boolean isSinglePicked = CURRENT_MAX_SELECT <= 1;
        gridGallery.setup(-1,
                4,
                isSinglePicked ? PickConfig.MODE_SINGLE_PICK : PickConfig.MODE_MULTIP_PICK,
                CURRENT_MAX_SELECT, true, no_pic_resId, thumb_checked_resId, 0,
                3,
                Color.BLACK);
    }

    /**
     * Stops the spinner and makes the grid reload its contents.
     */
    public void refreshGallery() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
        gridGallery.refreshAll();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the spinner is shown, cameraHelper processes the photo, BgdEraserGallery is
        // opened and this screen finishes; on cancel the file kept in cameraHelper.output is
        // deleted when there is one.
        if (requestCode == 1313) {
            // Cleared for every result code, so the camera button works again even after a cancel
            // or failure.
            TelmeLix.isCameraOn=false;
            if (resultCode == RESULT_OK) {
                progressBar.setVisibility(View.VISIBLE);
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.rotate_picture);
                myFadeInAnimation.setRepeatCount(20);
                progressBar.startAnimation(myFadeInAnimation);
                cameraHelper.handleBigCameraPhoto();
                Intent eraserIntent = new Intent(NewMainActivity.this, BgdEraserGallery.class);
                startActivity(eraserIntent);
                finish();
            } else if (resultCode == RESULT_CANCELED && cameraHelper.output != null) {
                cameraHelper.output.delete();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that stopProgressBar does not select an earlier saved copy after the activity
        // resumes.
        newPath = null;
        // WebelinxAdManager.inApp is true only between onResume and onPause.
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onResume() {
        alreadySelected = false;
        super.onResume();
        // Permission is checked again because it can be revoked while the activity is paused.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            finish();
            return;
        }
        // Coming back from the editor, face selection or background eraser clears the selection
        // and resets those flags; backFaceSelect makes the next onInterstitialClose skip one
        // close.
        if (TelmeLix.backFromEditor || TelmeLix.isBackFromFaceSelect || TelmeLix.backFromEraseBg) {
            gridGallery.deselectAll();

            TelmeLix.backFromEditor = false;
            TelmeLix.isBackFromFaceSelect = false;
            TelmeLix.backFromEraseBg = false;
            backFaceSelect = true;
        }
        WebelinxAdManager.inApp = true;
        if(WebelinxAdManager.getInstance()!=null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
		// Fallback when init found no R.id.adView holder; the banner then goes into
		// R.id.adsdkContent.
		if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();

            if(WebelinxAdManager.getInstance()!=null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

		}

    }

    @Override
    public void onBackPressed() {
        TelmeLix.backFromMain=true;
        // showAd returns false when no ad is shown, and the screen then finishes at once; when an
        // ad is shown, onInterstitialClose finishes it once the ad with the Back id closes, and
        // when there is no ad manager nothing happens.
        if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
            // The global selection count is reset unless TelmeLix.WANT_TO_ADD_NEW_IMAGES is set.
            if (!TelmeLix.WANT_TO_ADD_NEW_IMAGES)
                TelmeLix.NUM_OF_SELECTED_IMAGES = 0;
            finish();
        }
    }

    /**
     * Save the current state of the image in the cameraHelper.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The bitmap is stored under "viewbitmap", and "imageviewvisibility" records whether there
        // was one; onRestoreInstanceState reads back only the bitmap.
        outState.putParcelable("viewbitmap", cameraHelper.mImageBitmap);
        outState.putBoolean("imageviewvisibility", cameraHelper.mImageBitmap != null);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restore the state of the image.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraHelper.mImageBitmap = savedInstanceState.getParcelable("viewbitmap");
    }

    /**
     * Read by jobDone; set in onCreate from the "startNewActivity" extra.
     */
    public boolean isStartNewActivity() {
        return startNewActivity;
    }

    public void setStartNewActivity(boolean startNewActivity) {
        this.startNewActivity = startNewActivity;
    }

    /**
     * Copies the selection into an array before the list is cleared at the end. The paths always
     * reach TelmeLix.allPaths, but they are sent as "all_path" only when a subclass has set
     * intent.
     */
    protected void jobDone() {


        final ArrayList<String> selectedImages = gridGallery.getSelectedImages();

        // The list is copied into an array of the same size, so three selected images give a
        // three-element array.
        String[] mSelectedPaths = new String[selectedImages.size()];
        for (int i = 0; i < mSelectedPaths.length; i++) {
            mSelectedPaths[i] = selectedImages.get(i);
        }
        TelmeLix.allPaths=mSelectedPaths;

        if (intent != null) {
            intent.putExtra("all_path", mSelectedPaths);
            // The result serves callers that used startActivityForResult, and startActivity
            // additionally opens the target when startNewActivity is true.
            setResult(RESULT_OK, intent);
            if (isStartNewActivity()) startActivity(intent);
        }


        selectedImages.clear();
    }

    @Override
    public void startProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate_picture);
        myFadeInAnimation.setRepeatCount(20);
        progressBar.startAnimation(myFadeInAnimation);
    }

    @Override
    public void stopProgressBar() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
        // The shared path is handled only on the first load; if the grid cannot select it, saveAs
        // copies the image, and once the copy is written newPath names the file to select the next
        // time the grid reports loading finished.
        if (firstTime) {
            firstTime = false;
            if (pathFromShare != null) {
                if (!pathFromShare.equals("")) {
                    if (!gridGallery.select(pathFromShare)) {
                        saveAs();
                    }
                }
            }
        }
        // An empty newPath means the copy failed or has not finished, so nothing is selected.
        if (newPath != null) {
            if (!newPath.equals(""))
                gridGallery.select(newPath);

        }

    }

    /**
     * Reads the application label through its resource id.
     */
    public static String getApplicationName(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /* Saves the shared image in the background */

    public void saveAs() {

        // From API 11 the task runs on the thread pool instead of the serial default executor, so
        // it does not wait behind other AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Boolean[]) null);
        } else
            new InitTask().execute((Boolean[]) null);

    }



    boolean taskExecute = false;

    public boolean backFromShare = true;

    boolean firstTime = true;

    /**
     * Copies the shared image to app storage in the background, then refreshes the grid so it can
     * pick up the new file.
     */
    public class InitTask extends AsyncTask<Boolean, Void, Boolean> {


        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Set to empty first, so a failed save leaves an empty path that stopProgressBar
            // ignores rather than a null.
            newPath = "";
            File f = saveImage(false);
            if (f != null)
                newPath = f.getPath();

            // Always returns true, and onPostExecute does not read the result.
            return true;
        }

        String myName;


        @Override
        protected void onPreExecute() {
            // taskExecute is true from onPreExecute until onPostExecute or onCancelled.
            taskExecute = true;
            progressBar.setVisibility(View.VISIBLE);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(NewMainActivity.this,
                    R.anim.rotate_picture);
            myFadeInAnimation.setRepeatCount(20);
            progressBar.startAnimation(myFadeInAnimation);
            super.onPreExecute();
        }

        @Override

        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            progressBar.clearAnimation();
            taskExecute = false;
            // The refresh makes the grid reload, so the new file can appear in it.
            gridGallery.refreshAll();


        }

        @Override
        protected void onCancelled() {
            taskExecute = false;
            // A cancelled copy also sets backFromShare back to true.
            backFromShare = true;
        }


        /**
         * Saves the shared image to a file
         *
         * @param fromShare whether to save as the share file
         * @return {@link File}
         */
        public File saveImage(boolean fromShare) {
            FileIO mAndroidFileIO = null;
            String myName = null;
            try {
                // pathFromShare is parsed as a content URI; getBitmap throws IOException or
                // SecurityException on bad or unreadable URIs, and both make this method return
                // null.
                Uri mImageUri = Uri.parse(pathFromShare);
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageUri);
                if (bmp == null)
                    return null;
                mAndroidFileIO = new AndroidFileIO(
                        NewMainActivity.this);

                if (fromShare) {
                    myName = ".share.jpg";
                } else {
                    // A fresh name built from a millisecond timestamp followed by ".png" keeps
                    // each copy from overwriting earlier ones.
                    myName = System.currentTimeMillis() + ".png";
                }


                this.myName = myName;

                OutputStream mOutputStream = mAndroidFileIO.writeFile(
                        myName);

                try {
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, mOutputStream);
                    mOutputStream.flush();
                } finally {
                    // The stream is closed in finally so a failed compress or flush does not leave
                    // it open.
                    mOutputStream.close();
                }

                // The media scan is needed so that other apps and media queries can find the new
                // file.
                new SingleMediaScanner(NewMainActivity.this, mAndroidFileIO.returnFile(myName));
                // The bitmap is recycled only after it has been written, freeing its pixel memory
                // straight away.
                bmp.recycle();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            }
            return mAndroidFileIO.returnFile(myName);
        }
    }

    @Override
    public void itemClick(String path) {

    }

    @Override
    public void itemDeselected(String path) {

        // Hides OK once the last selected image is deselected.
        if (gridGallery.getSelectedImages().size() == 0) btnGalleryOk.setVisibility(View.GONE);
    }

    @Override
    public void itemSingleClicked(String path) {

        // In single-pick mode a click ends the selection at once, with no OK button.
        jobDone();
        findViewById(R.id.infoTextView).setVisibility(View.GONE);
    }

    @Override
    public void itemSelected(String path) {
        if (Constants.getInstance(getApplicationContext()).isFreeEdit()) {
            // Free-edit, single-photo mode finishes on the first pick; alreadySelected, reset in
            // onResume, keeps further picks from calling jobDone again.
            if (Constants.getInstance(getApplicationContext()).isSinglePhoto() && !alreadySelected) {
                alreadySelected = true;
                jobDone();
            }
        }
        // OK is shown only for multi-pick outside blender mode.
        if (CURRENT_MAX_SELECT != 1 && !Constants.getInstance(getApplicationContext()).isBlender()) {
            btnGalleryOk.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void itemMaxReached(String path) {

    }

    @Override
    public void itemNumOverflow(String path) {
        // Shown when the user tries to pick more images than the limit allows.
        Toast.makeText(getApplicationContext(), getString(R.string.MoreThenXPhotosSelectedMessage), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInterstitialShow(String id) {

    }

    @Override
    public void onInterstitialClose(String id) {
        // After a return reset in onResume, one close is skipped; otherwise closing the Back ad
        // finishes the screen that onBackPressed left open.
        if(!backFaceSelect)
        {
            if(id.equalsIgnoreCase(getString(R.string.Back)))
            {
                finish();
            }
        }
        else
        {
            backFaceSelect=false;
        }
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeAppInstallAd) {

    }

    @Override
    public void onNativeClicked() {


    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerClicked() {



        // The old banner is destroyed and replaced with a fresh one from the ad manager; the cast
        // expects the holder's first child to be an AdView.
        if(BannerHolder.getChildCount()>0)
        {
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance()!=null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }

    }
    protected boolean memoryClean = false;
    @Override
    protected void onDestroy() {
        super.onDestroy();


        // BannerHolder is still null when onCreate finished early
        if(BannerHolder != null && BannerHolder.getChildCount()>0)
            ((AdView)BannerHolder.getChildAt(0)).destroy();

    }
    @Override
    protected void onStop() {


        super.onStop();


    }
    /**
     * memoryClean ensures the grid is stopped and the animation cleared only once, however often
     * this is called.
     */
    public void stopSelf()
    {
        if (!memoryClean) {
            if (gridGallery != null) gridGallery.stop();
            if (progressBar != null) progressBar.clearAnimation();

            memoryClean = true;
        }
    }
}
