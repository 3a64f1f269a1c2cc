/*
 * Home screen that builds a grid of editing-tool buttons from the feature flags in Constants,
 * shows a banner from the ad manager singleton, and opens the matching gallery screen for each
 * tapped button. onCreate finds the views, reads any shared image path from the launching intent
 * and calls init to fill the grid. It then either attaches a LoadingHelper, whose loadingHidden
 * callback calls init again, or hides the loading container. After that it sets up the image
 * loader, registers for ad callbacks and adds the banner. onClick rewrites the shared Constants
 * flags and NewMainActivity.CURRENT_MAX_SELECT before it launches a screen, and the clicked flag
 * blocks a second launch until onResume clears it.
 */
package com.telmeLix;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.adapters.NewStartAdapter;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.ColorSplashGallery;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;
import com.telmeLix.helpers.LoadingHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.models.Constants;

import java.util.ArrayList;

public class NewStartActivity extends StartActivity implements NewStartAdapter.NewStartAdapterListener, LoadingHelper.ILoadingHelperListener, WebelinxAdManager.AdManagerListener {
  /**
   * Read together with isBannerClicked: onResume calls initNativeAdFB only when both flags are
   * false, and otherwise clears both flags.
   */
  private boolean isInterstitialShow;
  /**
   * Starts true in onCreate, so the first onResume skips the native ad request and resets the
   * flag. onBannerClicked sets it again, so coming back from a tapped banner also skips one
   * request.
   */
  private boolean isBannerClicked;
  private RelativeLayout logoContainer;
  private RecyclerView optionsGridView;
  private RelativeLayout container;
  /**
   * Holds the banner view. onDestroy and onBannerClicked cast its first child to AdView, so only
   * an AdView should be added here.
   */
  private RelativeLayout BannerHolder;
  private RelativeLayout root;
  NativeAd nativeAd;
  private RelativeLayout recycleViewNative;
  NewStartAdapter mNewStartAdapter;
  RelativeLayout nativeAdHolder;
  ImageLoader imageLoader;
  /**
   * Pairs of a button resource name and the element code that onClick switches on. init fills it
   * once, and it is handed to NewStartAdapter.
   */
  ArrayList<Pair<String, Integer>> elementsInfo;


  /**
   * Must run after setContentView and before init, because init sets the layout manager and
   * adapter on optionsGridView.
   */
  private void findViews(){
    root = (RelativeLayout) findViewById(R.id.root);
    BannerHolder = (RelativeLayout) findViewById(R.id.adView);
    container = (RelativeLayout) findViewById(R.id.container);
    logoContainer = (RelativeLayout) findViewById(R.id.logoContainer);
    recycleViewNative = (RelativeLayout) findViewById(R.id.recycleViewNative);
    optionsGridView = (RecyclerView) findViewById(R.id.optionsGridView);
    nativeAdHolder =  (RelativeLayout) findViewById(R.id.native_ad_holder);
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_start);

    // Creates the ad manager only when getInstance returns null. Each later use of getInstance is
    // still guarded by its own null check.
    if (WebelinxAdManager.getInstance() == null) new WebelinxAdManager(getApplicationContext());
    findViews();
    // A "path_share" extra from another screen takes precedence. Only when it is missing is the
    // EXTRA_STREAM parcelable of a share intent used, turned into a string with toString. Only the
    // COLLAGE branch of onClick forwards this path.
    pathFromShare = getIntent().getStringExtra("path_share");
    if (pathFromShare == null && getIntent().getParcelableExtra(Intent.EXTRA_STREAM) != null)
      pathFromShare = getIntent().getParcelableExtra(Intent.EXTRA_STREAM).toString();
    init();


    // Looks up the background drawable by name at runtime. getIdentifier returns 0 when no such
    // drawable exists, and setBackgroundResource(0) then clears the background.
    root.setBackgroundResource(getResources().getIdentifier(
      "bg_home", "drawable", getPackageName()));

       UIApplication.getNativeColor(getApplicationContext());

    // TelmeLix.LOADING_HIDE is static and is set by onInterstitialShow. Once the start ad has been
    // shown, later launches skip the loading helper and simply hide its container if the layout
    // has one.
    if (!TelmeLix.LOADING_HIDE) {
      mLoadingHelper = new LoadingHelper((RelativeLayout) findViewById(R.id.loadingContainerR));
      mLoadingHelper.setListener(this);
    } else if (findViewById(R.id.loadingContainerR) != null) {
      findViewById(R.id.loadingContainerR).setVisibility(View.GONE);
    }

    initImageLoader();
    // Registers this activity for interstitial and banner callbacks and preloads the exit ad that
    // onBackPressed tries to show.
    if (WebelinxAdManager.getInstance() != null) {
      WebelinxAdManager.getInstance().setAdManagerListener(this);
      WebelinxAdManager.getInstance().loadUnityExitAd(this);
      nativeAd = null;
    }
    // The initial true value makes the first onResume skip initNativeAdFB. onResume then resets
    // both flags to false.
    isBannerClicked = true;
    isInterstitialShow = false;
    initBannerAM();
  }
  /**
   * When the manager exists, adds its banner view to the holder once. Otherwise the holder is
   * looked up again and emptied.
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
  /**
   * The button list is built only while numberOfEnabled is still 0. A later call, such as the one
   * from loadingHidden, reuses the existing list and only rebuilds the adapter. Example: with only
   * mirror and pip enabled, numberOfEnabled becomes 2 and elementsInfo becomes
   * [mirrors_btn/MIRROR, picture_in_picture_btn/PIP], shown in a four-column grid.
   */
  @Override
  public void init() {
    super.init();
    if (numberOfEnabled == 0) {
      elementsInfo = new ArrayList<>();
      isMirror = Constants.getInstance(getApplicationContext()).isMirror();
      if (isMirror){
        numberOfEnabled++;
        // The integer in each pair is the code the adapter passes back to onClick. The order of
        // these adds is the order of the buttons in the grid.
        elementsInfo.add(new Pair("mirrors_btn", MIRROR));
      }
      isCollage = Constants.getInstance(getApplicationContext()).isCollage();
      if (isCollage){
        numberOfEnabled++;
        elementsInfo.add(new Pair("collage_btn", COLLAGE));
      }
      isPip = Constants.getInstance(getApplicationContext()).isPip();
      if (isPip){
        numberOfEnabled++;
        elementsInfo.add(new Pair("picture_in_picture_btn", PIP));
      }
      isBlender = Constants.getInstance(getApplicationContext()).isBlender();
      if (isBlender){
        numberOfEnabled++;
        elementsInfo.add(new Pair("blenders_btn", BLENDER));
      }
      isFreeEdit = Constants.getInstance(getApplicationContext()).isFreeEdit();
      if (isFreeEdit){
        numberOfEnabled++;
        elementsInfo.add(new Pair("free_edit_btn", FREE_EDIT));
      }
      isBackgroundEraser = Constants.getInstance(getApplicationContext()).isBackgroundEraser();
      if (isBackgroundEraser){
        numberOfEnabled++;
        elementsInfo.add(new Pair("bgd_eraser_btn", BACKGROUND_ERASER));
      }
      isSplash = Constants.getInstance(getApplicationContext()).isSplash();
      if (isSplash){
        numberOfEnabled++;
        elementsInfo.add(new Pair("color_splash_btn", SPLASH));
      }
      isFaceSwap = Constants.getInstance(getApplicationContext()).isFaceSwap();
      if (isFaceSwap){
        numberOfEnabled++;
        elementsInfo.add(new Pair("face_swap_btn", FACE_SWAP));
      }
    }
    // When no feature is enabled, no adapter is set and no settings check runs, so the grid stays
    // empty.
    if (numberOfEnabled != 0) {
     mNewStartAdapter = new NewStartAdapter(getApplicationContext(), numberOfEnabled, elementsInfo);
      mNewStartAdapter.setMyListener(this);
      // A single option gets a one-column grid so its button spans the full row. Any other count
      // uses four columns.
      if(numberOfEnabled == 1)
      optionsGridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
      else optionsGridView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
      optionsGridView.setAdapter(mNewStartAdapter);
      optionsGridView.setNestedScrollingEnabled(false);
      Resources resources = new Resources();
      resources.isMultiDerivats = true;
      // An empty message means the configuration check found nothing to report. Any other text is
      // shown in a dialog that uses the inherited dialogClickListener.
      String message = resources.checkSettingsConfiguration(getApplicationContext());
      if (!message.equals("")) {
        new AlertDialog.Builder(this)
        .setMessage(message)
        .setNeutralButton("OK", dialogClickListener)
        .show();
      }
    }
  }

  @Override
  public void onResume() {
    // Re-enables the buttons after returning from a screen that onClick opened.
    clicked = false;
    if (WebelinxAdManager.getInstance() != null)
      WebelinxAdManager.getInstance().setAdManagerListener(this);

    if (!isBannerClicked && !isInterstitialShow) {
      initNativeAdFB();
    } else {
      isInterstitialShow = false;
      isBannerClicked = false;
    }
    // Falls back to the adsdkContent container when the layout has no adView holder, replacing
    // whatever it holds with a fresh banner.
    if (BannerHolder == null) {
      BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
      BannerHolder.removeAllViews();
      if (WebelinxAdManager.getInstance() != null)
        BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
    }
    // Stays true only while this screen is in the foreground; onPause sets it back to false.
    WebelinxAdManager.inApp = true;
    super.onResume();
  }
  @Override
  protected void onPause() {
    super.onPause();
    WebelinxAdManager.inApp = false;

  }
  private void initNativeAdFB() {

   }
  /**
   * Releases the banner's AdView before telling the ad manager the app is exiting. This relies on
   * BannerHolder having been found, since it is dereferenced without a null check.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (BannerHolder.getChildCount() > 0)
      ((AdView) BannerHolder.getChildAt(0)).destroy();
    if (WebelinxAdManager.getInstance() != null)
      WebelinxAdManager.getInstance().exitApp();

  }

  /**
   * Each case switches off the other tools' flags in the shared Constants, so the next screen sees
   * only one mode. CURRENT_MAX_SELECT caps how many photos the gallery lets the user pick: 10 for
   * free edit, 2 for blender and 1 for the single-photo tools. Setting clicked keeps a quick
   * second tap from launching another screen.
   */
  @Override
  public void onClick(int mElement) {
    if (!clicked) {
      switch (mElement) {
        case FREE_EDIT:
          Constants.getInstance(getApplicationContext()).setBlender(false);
          Constants.getInstance(getApplicationContext()).setMirror(false);
          Constants.getInstance(getApplicationContext()).setPip(false);
          Constants.getInstance(getApplicationContext()).setFaceSwap(false);
          Constants.getInstance(getApplicationContext()).setSplash(false);
          Constants.getInstance(getApplicationContext()).setCollage(false);
          Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
          NewMainActivity.CURRENT_MAX_SELECT = 10;
          startNewActivity(FreeHandGallery.class, false);
          clicked = true;
          break;
        case BLENDER:
          Constants.getInstance(getApplicationContext()).setFreeEdit(false);
          Constants.getInstance(getApplicationContext()).setMirror(false);
          Constants.getInstance(getApplicationContext()).setPip(false);
          Constants.getInstance(getApplicationContext()).setFaceSwap(false);
          Constants.getInstance(getApplicationContext()).setSplash(false);
          Constants.getInstance(getApplicationContext()).setCollage(false);
          Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
          NewMainActivity.CURRENT_MAX_SELECT = 2;
          startNewActivity(BlenderGallery.class, false);
          clicked = true;
          break;
        case MIRROR:
          Constants.getInstance(getApplicationContext()).setFreeEdit(false);
          Constants.getInstance(getApplicationContext()).setBlender(false);
          Constants.getInstance(getApplicationContext()).setPip(false);
          Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
          Constants.getInstance(getApplicationContext()).setBackground(false);
          Constants.getInstance(getApplicationContext()).setFaceSwap(false);
          Constants.getInstance(getApplicationContext()).setSplash(false);
          Constants.getInstance(getApplicationContext()).setCollage(false);
          Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
          // Removes the first formatResIDs entry whose code is TelmeLix.BACKGROUND and decrements
          // formatCount to keep the count in step. The break stops after one removal. Example: for
          // [A, BACKGROUND, C], index 1 is removed and formatCount drops by one. A second
          // BACKGROUND entry would remain.
          for (int i = 0; i < Constants.formatResIDs.size(); i++) {
            if (Constants.formatResIDs.get(i).second == TelmeLix.BACKGROUND) {
              Constants.formatResIDs.remove(i);
              Constants.getInstance(getApplicationContext()).formatCount--;
              break;
            }
          }
          NewMainActivity.CURRENT_MAX_SELECT = 1;
          startNewActivity(MirrorGallery.class, false);
          clicked = true;
          break;
        case PIP:
          Constants.getInstance(getApplicationContext()).setFreeEdit(false);
          Constants.getInstance(getApplicationContext()).setBlender(false);
          Constants.getInstance(getApplicationContext()).setMirror(false);
          Constants.getInstance(getApplicationContext()).setFaceSwap(false);
          Constants.getInstance(getApplicationContext()).setSplash(false);
          Constants.getInstance(getApplicationContext()).setCollage(false);
          Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
          // Walks the aspect list backwards because removing an index shifts the later elements
          // down, so a forward loop would skip the element after each removal. Example:
          // ["4:3","16:9","1:1"] is checked at index 2 (kept), then 1 (removed), then 0 (removed),
          // leaving ["1:1"].
          for (int i = Constants.getInstance(getApplicationContext()).getAspects().size() - 1; i >= 0; i--) {
            if (!Constants.getInstance(getApplicationContext()).getAspects().get(i).equals("1:1")) {
              Constants.getInstance(getApplicationContext()).getAspects().remove(i);
            }
          }
          for (int i = 0; i < Constants.formatResIDs.size(); i++) {
            if (Constants.formatResIDs.get(i).second == TelmeLix.BACKGROUND) {
              Constants.formatResIDs.remove(i);
              Constants.getInstance(getApplicationContext()).formatCount--;
              break;
            }
          }
          NewMainActivity.CURRENT_MAX_SELECT = 1;
          startNewActivity(PipGallery.class, false);
          clicked = true;
          break;
        case FACE_SWAP:
          Constants.getInstance(getApplicationContext()).setFreeEdit(false);
          Constants.getInstance(getApplicationContext()).setBlender(false);
          Constants.getInstance(getApplicationContext()).setPip(false);
          Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
          Constants.getInstance(getApplicationContext()).setMirror(false);
          Constants.getInstance(getApplicationContext()).setSplash(false);
          Constants.getInstance(getApplicationContext()).setCollage(false);
          Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
          NewMainActivity.CURRENT_MAX_SELECT = 1;
          startNewActivity(FaceSwapGallery.class, false);
          clicked = true;
          break;
        case SPLASH:
          Constants.getInstance(getApplicationContext()).setFreeEdit(false);
          Constants.getInstance(getApplicationContext()).setBlender(false);
          Constants.getInstance(getApplicationContext()).setPip(false);
          Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
          Constants.getInstance(getApplicationContext()).setMirror(false);
          Constants.getInstance(getApplicationContext()).setFaceSwap(false);
          Constants.getInstance(getApplicationContext()).setBackground(false);
          Constants.getInstance(getApplicationContext()).setCollage(false);
          Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
          for (int i = 0; i < Constants.formatResIDs.size(); i++) {
            if (Constants.formatResIDs.get(i).second == TelmeLix.BACKGROUND) {
              Constants.formatResIDs.remove(i);
              Constants.getInstance(getApplicationContext()).formatCount--;
              break;
            }
          }
          NewMainActivity.CURRENT_MAX_SELECT = 1;
          startNewActivity(ColorSplashGallery.class, false);
          clicked = true;
          break;
        case COLLAGE:
          Constants.getInstance(getApplicationContext()).setFreeEdit(false);
          Constants.getInstance(getApplicationContext()).setBlender(false);
          Constants.getInstance(getApplicationContext()).setPip(false);
          Constants.getInstance(getApplicationContext()).setSinglePhoto(false);
          Constants.getInstance(getApplicationContext()).setMirror(false);
          Constants.getInstance(getApplicationContext()).setSplash(false);
          Constants.getInstance(getApplicationContext()).setFaceSwap(false);
          Constants.getInstance(getApplicationContext()).setBackgroundEraser(false);
          for (int i = Constants.getInstance(getApplicationContext()).getAspects().size() - 1; i >= 0; i--) {
            if (!Constants.getInstance(getApplicationContext()).getAspects().get(i).equals("1:1")) {
              Constants.getInstance(getApplicationContext()).getAspects().remove(i);
            }
          }
          // Collage skips the photo galleries and opens the collage chooser directly. The shared
          // path is forwarded once and then cleared, so a later tap does not reuse it.
          Intent intent = new Intent(this, ChoseCollageActivity.class);
          if (pathFromShare != null) {
            intent.putExtra("path_share", pathFromShare);
          }
          pathFromShare = null;
          this.startActivity(intent);
          clicked = true;
          break;
        // Unlike the other cases, this one also sets its own flag (setBackgroundEraser(true))
        // while clearing the rest.
        case BACKGROUND_ERASER:
          Constants.getInstance(getApplicationContext()).setFreeEdit(false);
          Constants.getInstance(getApplicationContext()).setBlender(false);
          Constants.getInstance(getApplicationContext()).setPip(false);
          Constants.getInstance(getApplicationContext()).setSinglePhoto(true);
          Constants.getInstance(getApplicationContext()).setMirror(false);
          Constants.getInstance(getApplicationContext()).setSplash(false);
          Constants.getInstance(getApplicationContext()).setCollage(false);
          Constants.getInstance(getApplicationContext()).setFaceSwap(false);
          Constants.getInstance(getApplicationContext()).setPip(false);
          Constants.getInstance(getApplicationContext()).setBackgroundEraser(true);
          NewMainActivity.CURRENT_MAX_SELECT = 1;
          startNewActivity(BgdEraserGallery.class, false);
          clicked = true;
          break;
        // Any code not matched above opens the general NewMainActivity gallery.
        default:
          startNewActivity(NewMainActivity.class, false);
          clicked = true;
          break;
      }
    }
  }

  /**
   * Configures the global ImageLoader singleton. RGB_565 uses 2 bytes per pixel instead of the 4
   * used by ARGB_8888, and WeakMemoryCache lets the garbage collector reclaim cached bitmaps when
   * memory runs low.
   */
  private void initImageLoader() {
    DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .cacheOnDisc()
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
            .defaultDisplayImageOptions(defaultOptions)
            .memoryCache(new WeakMemoryCache())
            .build();
    imageLoader = ImageLoader.getInstance();
    imageLoader.init(config);
  }

  /**
   * Called when the loading overlay goes away; init runs again to rebuild the grid adapter from
   * the existing list.
   */
  @Override
  public void loadingHidden() {
    init();
  }

  /**
   * Finishes right away only when showUnityAd returns false. When an ad is shown, the activity
   * finishes later in onInterstitialClose, once the exit ad is closed.
   */
  @Override
  public void onBackPressed() {
    if (WebelinxAdManager.getInstance() != null) {
      if (!WebelinxAdManager.getInstance().showUnityAd())
        finish();
    }
  }

  /**
   * Compares the ad name case-insensitively. When the start ad appears, the loading overlay is
   * hidden and LOADING_HIDE is set, so later onCreate calls skip the loading helper.
   */
  @Override
  public void onInterstitialShow(String s) {
    if (s.equalsIgnoreCase(getString(R.string.StartAd))) {
      mLoadingHelper.hideLoading(true);
      TelmeLix.LOADING_HIDE = true;
    }

  }

  /**
   * Completes the back-press flow: closing the exit ad ends this activity. Closing any other
   * interstitial does nothing here.
   */
  @Override
  public void onInterstitialClose(String s) {
    if (s.equalsIgnoreCase(getString(R.string.ExitAd)))
      finish();
  }

  @Override
  public void onBannerLoaded() {

  }

  @Override
  public void onBannerFailedToLoad() {

  }

  /**
   * Replaces a tapped banner with a fresh one: the old AdView is destroyed and removed before the
   * manager's new banner is added. isBannerClicked makes the next onResume skip the native ad
   * request.
   */
  @Override
  public void onBannerClicked() {
    if (BannerHolder.getChildCount() > 0) {
      isBannerClicked = true;
      ((AdView) BannerHolder.getChildAt(0)).destroy();
      BannerHolder.removeAllViews();
      if (WebelinxAdManager.getInstance() != null)
        BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
    }

  }

  @Override
  public void onNativeLoaded(NativeContentAd nativeContentAd) {

  }

  @Override
  public void onNativeClicked() {

  }

}
