/*
 * First screen of the app: it prepares shared settings and the loading overlay, then launches tool
 * screens behind a storage permission check. startNewActivity records the target class and whether
 * to finish afterwards. checkPermissionAndRun launches at once when WRITE_EXTERNAL_STORAGE is held
 * and otherwise requests it. The launch can happen directly, in onRequestPermissionsResult after a
 * grant, or in onActivityResult after the user returns from the app settings page. All three paths
 * read activityToStart and finishAfter, so those fields must be set before the permission flow
 * starts.
 */
package com.telmeLix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.helpers.FireInterstitalOnStartHelper;
import com.telmeLix.helpers.LoadingHelper;
import com.telmeLix.helpers.PreferencesManager;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.models.Constants;

public class StartActivity extends Activity implements LoadingHelper.ILoadingHelperListener{

    /**
     * Shared by the permission request and the settings page launch, so both callbacks recognise
     * the same flow.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    /**
     * Static flag set to true on create and on resume after returning from another screen.
     */
    public static boolean STILL_ALIVE = true;
    RelativeLayout BannerHolder;
    LinearLayout optionHolder;
    ImageView freeEdit, blender, mirror, pip, faceSwap, splash, collage, backgroundEraser;
    boolean clicked;
    /**
     * Optional shared-image path; startActivity2 forwards it once and then clears it.
     */
    String pathFromShare;
    int numberOfEnabled;

    /**
     * Codes 0 to 7, one for each tool view declared above, in the same order.
     */
    final int FREE_EDIT = 0;
    final int BLENDER = 1;
    final int MIRROR = 2;
    final int PIP = 3;
    final int FACE_SWAP = 4;
    final int SPLASH = 5;
    final int COLLAGE = 6;
    final int BACKGROUND_ERASER = 7;

    LoadingHelper mLoadingHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.resetSettings();
        Constants.getInstance(getApplicationContext());
        STILL_ALIVE = true;
        FireInterstitalOnStartHelper.getInstance().onActivityCreate(
                getApplicationContext(),
                PreferencesManager.getInstance(getApplicationContext()).getPref()
        );
        // When LOADING_HIDE is false, the loading overlay is set up and this screen listens for it
        // to close; otherwise the overlay, if found, is hidden at once.
        if(!TelmeLix.LOADING_HIDE){
            mLoadingHelper = new LoadingHelper((RelativeLayout)findViewById(R.id.loadingContainerR));
            mLoadingHelper.setListener(StartActivity.this);
        }else{
            if(findViewById(R.id.loadingContainerR) != null)
                findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
        }
    }

    public void init(){

    }
    @Override
    public void onResume() {
        // Coming back from another screen resets the start state and clears clicked, so a tool can
        // be opened again.
        if (TelmeLix.backFromMain || TelmeLix.backFromEditor || TelmeLix.backFromFinish) {
            STILL_ALIVE = true;
            Constants.resetSettings();
            TelmeLix.backFromMain = false;
            clicked = false;
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets inApp to false on pause; SelectFacesActivity sets it to true.
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onBackPressed() {
        finish();
        // LOADING_HIDE goes back to false so the loading overlay is set up on the next onCreate.
        TelmeLix.LOADING_HIDE = false;
    }

    boolean finishAfter = false;
    Class<?> activityToStart;
    /**
     * Stores the target before the check because the permission callbacks may launch it later.
     */
    protected void startNewActivity(Class<?> newActivity, boolean finishAfter) {
        this.finishAfter = finishAfter;
        activityToStart = newActivity;
        checkPermissionAndRun();
    }

    public DialogInterface.OnClickListener dialogClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };

    public void checkPermissionAndRun(){
        // Check if we have write permission
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the grant, the request dialog is shown and the launch waits for
        // onRequestPermissionsResult.
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            startActivity2(activityToStart);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, does nothing; only the first entry
        // is checked, since one permission is requested.
        if(grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE:
                        startActivity2(activityToStart);
                        break;
                }
            }else if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                switch (requestCode) {
                    case REQUEST_EXTERNAL_STORAGE_CODE :{
                        // True after a plain denial, so the dialog explains and offers to ask
                        // again. False once the user chose not to be asked again, so the else
                        // branch points to the app settings page instead.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery));
                            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(StartActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_EXTERNAL_STORAGE_CODE);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if(!Resources.isMultiDerivats)
                                        finish();
                                }
                            });
                            // Cancelling the dialog (Back, a tap outside) closes the screen as
                            // the negative button does; "yes" keeps it open for the request.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog){
                                        if (!Resources.isMultiDerivats)
                                            finish();
                                    }
                                });
                            }
                            builder.show();
                        }else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getString(R.string.permission_denied));
                            builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                            builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    i.setData(uri);
                                    // Started for a result so onActivityResult can check the
                                    // permission again on return.
                                    startActivityForResult(i, REQUEST_EXTERNAL_STORAGE_CODE);
                                }
                            });
                            builder.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if(!Resources.isMultiDerivats)
                                        finish();
                                }
                            });
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog){
                                        if(!Resources.isMultiDerivats)
                                            finish();
                                    }
                                });
                            }
                            builder.show();
                        }
                        break;
                    }
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page returns no grant result, so the permission is read again directly; if
        // it is still missing, nothing happens.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                startActivity2(activityToStart);
            }
        }
    }

    private void startActivity2(Class<?> newActivity) {
        Intent openActivity = new Intent(this, newActivity);
        // Marks the intent as opened from here; pathFromShare is added only when present, then
        // cleared so it reaches one launch only.
        openActivity.putExtra("startNewActivity", true);
        if (pathFromShare != null)
            openActivity.putExtra("path_share", pathFromShare);
        pathFromShare = null;
        startActivity(openActivity);
        // With finishAfter set, this screen closes behind the new one.
        if (finishAfter)
            finish();

    }

    @Override
    public void loadingHidden() {
        init();
    }

    boolean isFreeEdit, isBlender, isMirror, isPip, isFaceSwap, isSplash, isCollage, isBackgroundEraser;
}
