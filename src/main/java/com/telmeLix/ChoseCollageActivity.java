/*
 * Shows a four-column grid of collage templates, gathered at runtime from drawables whose names
 * start with "collages_", and opens the collage gallery once one is picked. A tap stores the
 * chosen drawable id and a four-image selection cap in shared static state, then the storage
 * permission flow starts the gallery. It starts either directly or after a grant, a rationale
 * dialog, or a return from the app settings screen. The ad manager singleton is created if absent,
 * this activity registers as its listener, and its banner is placed in the holder. A back press
 * may show an interstitial whose close callback finishes the activity.
 */
package com.telmeLix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.adapters.ChoseCollageAdapter;
import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.LoadingHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ChoseCollageActivity extends Activity implements ChoseCollageAdapter.ChooseCollageAdapterListener, WebelinxAdManager.AdManagerListener {


    private RecyclerView collageGridView;
    private ImageView back;
    /**
     * Parallel to resources: index i here holds the drawable field name whose id sits at index i
     * of resources, both filled by listRaw.
     */
    public ArrayList<String> names;
    public ArrayList<Integer> resources;
    private RelativeLayout container, root;
    private RelativeLayout BannerHolder;
    ChoseCollageAdapter mCollageAdapter;
    LoadingHelper mLoadingHelper;
    String action;
    /**
     * Remembered by onClick because the launch may only happen later, in a permission or settings
     * callback.
     */
    Class activityToStart;

    /**
     * Must run after setContentView; before it, findViewById returns null for every id.
     */
    private void findViews() {
        root = (RelativeLayout) findViewById(R.id.root);
        BannerHolder = (RelativeLayout) findViewById(R.id.adView);
        container = (RelativeLayout) findViewById(R.id.container);
        back = (ImageView) findViewById(R.id.back);
        collageGridView = (RecyclerView) findViewById(R.id.collageGridView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_collage);
        findViews();

        // The new manager is not stored here; later lines read it back through getInstance, so an
        // existing instance is reused.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // getIdentifier looks the drawable up by name and returns 0 when none exists.
        back.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        if (!Resources.isMultiDerivats) {
            back.setVisibility(View.GONE);
        }

        // Must run before the adapter is built, because the adapter is handed the resources list
        // this call creates.
        listRaw("collages_");
        mCollageAdapter = new ChoseCollageAdapter(getApplicationContext(), resources);
        mCollageAdapter.setMyListener(this);
        // With 10 matching collages the grid shows rows of 4, 4 and 2.
        final int numberOfColumns = 4;
        collageGridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), numberOfColumns));
        collageGridView.setAdapter(mCollageAdapter);

        // Show a warning if the settings configuration check reports a problem
        String message = new Resources().checkSettingsConfiguration(getApplicationContext());
        // An empty message means the check found nothing to report; the OK button only closes the
        // dialog.
        if (!message.equals("")) {

            new AlertDialog.Builder(this).
                    setMessage(message).
                    setNeutralButton("OK", dialogClickListener).show();
        }


        // The loading overlay is built only when isMultiDerivats is false and LOADING_HIDE is
        // unset; otherwise the container, if the layout has one, is hidden.
        if (!Resources.isMultiDerivats && !TelmeLix.LOADING_HIDE)
            mLoadingHelper = new LoadingHelper((RelativeLayout) findViewById(R.id.loadingContainerR));
        else {
            if (findViewById(R.id.loadingContainerR) != null) {
                findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
            }
        }
        // Registering here lets onInterstitialClose reach this activity for the Back placement.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        initBannerAM();
    }


    /**
     * Adds the manager's banner view to the holder when both the holder and the manager exist.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = (RelativeLayout) findViewById(R.id.adView);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }

    }

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {


        }
    };

    /**
     * Reflects over the public fields of R.drawable, keeps names starting with filter and turns
     * each back into an id. With fields collages_1, collages_2 and ic_star and filter "collages_",
     * names becomes [collages_1, collages_2] and resources their two ids. Order follows getFields,
     * which Java does not guarantee. Old lists are cleared before being replaced with new ones.
     */
    public void listRaw(String filter) {
        Field[] fields = R.drawable.class.getFields();
        if (resources != null)
            resources.clear();
        resources = new ArrayList<>();
        if (names != null)
            names.clear();
        names = new ArrayList<>();
        for (Field f : fields) {

            String name = f.getName();
            if (name.startsWith(filter)) {
                int resID = getResources().getIdentifier(name, "drawable", getPackageName());
                names.add(name);
                resources.add(resID);
            }
        }
    }

    @Override
    public void onClick(int position) {
        // The position is an index into the resources list built by listRaw("collages_"); the
        // gallery decodes the mask by its drawable id.
        TelmeLix.getInstance().CURRENT_COLLAGE = resources.get(position);
        NewMainActivity.CURRENT_MAX_SELECT = 4;
        // Stored before the permission check so every later path launches the same screen.
        activityToStart = NewCollageGallery.class;
        checkPermissionAndRun();
    }

    /**
     * Launches at once when storage write access is already granted; otherwise it requests it and
     * the launch continues in onRequestPermissionsResult.
     */
    public void checkPermissionAndRun() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        } else {
            startActivity2(activityToStart);
        }
    }

    /**
     * Used for the permission request, the settings screen and the check in onActivityResult.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;

    /**
     * Only the first result is read, since a single permission is requested; an empty array, as on
     * a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    startActivity2(activityToStart);
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(ChoseCollageActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // The settings screen reports no grant back, so onActivityResult
                                // checks the permission again itself.
                                startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; only the current permission state decides whether the gallery
        // starts.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startActivity2(activityToStart);
            }
        }
    }

    /**
     * The share path is passed on only when this activity received one. This activity is stored on
     * TelmeLix before the next screen starts.
     */
    private void startActivity2(Class activityToStart) {
        Intent intent=new Intent(this,activityToStart);
        intent.putExtra("startNewActivity",true);
        // Forwards the share path only if this activity was started with one, so the gallery sees
        // the same input.
        String path= getIntent().getStringExtra("path_share");
        if(path!=null)
            intent.putExtra("path_share",path);
        // Stores this activity on the app-wide singleton before the next screen starts.
        TelmeLix.getInstance().mChoseCollageActivity=this;
        startActivity(intent);
    }


    /**
     * The listener is set again on every resume, not only in onCreate, and inApp stays true until
     * onPause clears it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        if (BannerHolder == null) {
            BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
        WebelinxAdManager.inApp = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    public void onBackPressed() {
        // Finishing depends on showAd: when it returns false the activity closes at once,
        // otherwise onInterstitialClose finishes it after the ad.
        TelmeLix.backFromMain = true;
        if (WebelinxAdManager.getInstance() != null) {
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                finish();
            }
        }
        // Resetting LOADING_HIDE lets onCreate build the loading overlay again the next time this
        // screen opens.
        if (!Resources.isMultiDerivats) {
            TelmeLix.LOADING_HIDE = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder.getChildCount() > 0)
            ((AdView) BannerHolder.getChildAt(0)).destroy();
    }

    @Override
    protected void onStop() {
        // isFinishing separates leaving for good from being covered by the gallery, so the lists
        // are kept while the gallery is on top.
        if (this.isFinishing())
            stopSelf();
        super.onStop();
    }


    /**
     * Guards stopSelf so the lists are cleared at most once.
     */
    protected boolean memoryClean = false;

    public void stopSelf() {
        if (!memoryClean) {
            if (resources != null)
                resources.clear();
            if (names != null)
                names.clear();
            memoryClean = true;
        }
    }

    @Override
    public void onInterstitialShow(String placment) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeLoaded(NativeContentAd ad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialClose(String placment) {
        // Only the Back placement closes this screen; the name is compared to the Back string
        // ignoring case.
        if (placment.equalsIgnoreCase(getString(R.string.Back)))
            finish();
    }

    @Override
    public void onBannerClicked() {
        // Destroys the current banner view and replaces it with a fresh one from the manager; with
        // no banner present nothing happens.
        if (BannerHolder.getChildCount() > 0) {
            ((AdView)BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }
}
