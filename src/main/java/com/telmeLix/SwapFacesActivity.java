/*
 * Lets the user arrange detected faces over a background photo before editing. The faces and their
 * layout properties come from the shared FaceSwap singleton and are placed into the SwapFaceArea
 * once the window first gains focus. From there they can be flipped, shuffled so that no face
 * keeps its place, or captured as a bitmap that is stored in FaceSwap.finalImage before
 * FaceSwapEditorActivity starts. A banner and interstitials come from the ad manager singleton,
 * which calls back into this activity, so leaving via back may wait for an interstitial to close.
 * When the activity finishes, its stop handler frees the face images once.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.customComponents.DoubleTapRelativeLayout;
import com.telmeLix.customComponents.SwapFaceArea;
import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.faceSwap.FaceSwap;
import com.telmeLix.models.Constants;

import java.util.Collections;

public class SwapFacesActivity extends Activity implements WebelinxAdManager.AdManagerListener {

    /**
     * True until the first onWindowFocusChanged, so face placement runs once rather than on every
     * focus change.
     */
    boolean firstIn = true;
    ImageView back, shuffle, flipX, flipY, next;
    DoubleTapRelativeLayout container;

    RelativeLayout rootSwapFaces,BannerHolder;
    LinearLayout footer;
    SwapFaceArea swapFaceArea;

    /**
     * Stops quick repeated taps on next from launching the editor twice; onResume clears it so the
     * user can continue again after returning.
     */
    boolean alreadyClicked = false;
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.flipX:
                    swap(TelmeLix.FLIPX);
                    break;
                case R.id.flipY:
                    swap(TelmeLix.FLIPY);
                    break;
                case R.id.next:
                    // While the area is zoomed, a press only calls doubleTapped on it, and a
                    // second press is needed to capture and move on.
                    if (swapFaceArea.isZoomed) {
                        swapFaceArea.doubleTapped();
                    } else {
                        if (!alreadyClicked) {
                            alreadyClicked = true;
                            Constants.getInstance(getApplicationContext()).setFreeEdit(true);
                            // Snapshot of the area as drawn, including the background and every
                            // placed face; it is null if the drawing cache could not be built.
                            FaceSwap.getInstance().finalImage = getViewBitmap(swapFaceArea);
                            Intent i = new Intent(SwapFacesActivity.this, FaceSwapEditorActivity.class);
                            startActivity(i);
                            // Publishes this activity through the TelmeLix singleton after the
                            // editor start is requested.
                            TelmeLix.getInstance().mSwapFacesActivity = SwapFacesActivity.this;
                        }
                    }
                    break;
                case R.id.shuffle:
                    // Rebuilds the area from scratch: existing images are removed, the property
                    // list is reordered, and face i is re-added with whatever properties now sit
                    // at index i, so each face takes another face's place.
                    swapFaceArea.removeAllImages();
                    shuffleElements();
                    swapFaceArea.setEditorActivity(SwapFacesActivity.this);
                    // Raised only while the re-add loop runs and lowered right after it.
                    shuffleFaces = true;
                    for (int i = 0; i < FaceSwap.getInstance().allFaces.size(); i++) {
                        swapFaceArea.addImage(FaceSwap.getInstance().allFaces.get(i), FaceSwap.getInstance().faceProperties.get(i));
                    }
                    shuffleFaces = false;
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_faces);

        // Creates the ad manager when none exists yet, before the banner holder is filled and the
        // listener is registered.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }
        BannerHolder = (RelativeLayout) findViewById(R.id.adView);

        rootSwapFaces = (RelativeLayout) findViewById(R.id.rootSwapFaces);
        container = (DoubleTapRelativeLayout) findViewById(R.id.container);
        swapFaceArea = (SwapFaceArea) findViewById(R.id.swapFaceArea);
        // The double-tap container is set as the area's listener before init runs and before any
        // face is added.
        swapFaceArea.setListener(container);
        init();
        if(WebelinxAdManager.getInstance()!=null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
    }

    /**
     * Attaches the manager's banner to the adView holder when both the holder and the manager
     * exist.
     */
    private void initBannerAM() {
        if(BannerHolder!=null){
            if(WebelinxAdManager.getInstance()!=null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }else{
                BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance()!=null){
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }

        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View sizes are only known after layout, so sizing waits for focus. The container takes
        // the background's aspect ratio at the largest size that fits the area: with the area at
        // 1080x1500 and a 2000x1000 background, scale = min(0.54, 1.5) = 0.54, giving a 1080x540
        // container centered in its parent.
        if (firstIn) {
            if (FaceSwap.getInstance().backgroundImage != null) {
                float scale = Math.min((float) swapFaceArea.getWidth() / (FaceSwap.getInstance().backgroundImage.getWidth()), (float) swapFaceArea.getHeight() / (FaceSwap.getInstance().backgroundImage.getHeight()));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (FaceSwap.getInstance().backgroundImage.getWidth() * scale), (int) (FaceSwap.getInstance().backgroundImage.getHeight() * scale));
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                container.setLayoutParams(params);

                //applying background
                BitmapDrawable d = new BitmapDrawable(getResources(), FaceSwap.getInstance().backgroundImage);
                swapFaceArea.setBackgroundDrawable(d);
                // Faces are paired with properties by index, so allFaces and faceProperties are
                // expected to have the same length.
                for (int i = 0; i < FaceSwap.getInstance().allFaces.size(); i++) {
                    swapFaceArea.addImage(FaceSwap.getInstance().allFaces.get(i), FaceSwap.getInstance().faceProperties.get(i));
                }
            }
            container.invalidate();
            swapFaceArea.invalidate();
        }
        // Cleared even when there is no background, so a later focus change never adds faces.
        firstIn = false;
    }

    public void init() {
        back = (ImageView) findViewById(R.id.back);
        // Drawables are looked up by name at runtime; getIdentifier yields 0 when no such resource
        // exists.
        back.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        back.setOnClickListener(onClick);

        shuffle = (ImageView) findViewById(R.id.shuffle);
        int id = getResources().getIdentifier("face_shuffle", "drawable", getPackageName());
        // Falls back to the face_swap drawable when face_shuffle is absent.
        if (id == 0) {
            id = getResources().getIdentifier("face_swap", "drawable", getPackageName());
        }
        shuffle.setImageResource(id);
        shuffle.setOnClickListener(onClick);

        // With two or fewer faces the shuffle button is hidden.
        if(FaceSwap.getInstance().allFaces.size() <=2){
            shuffle.setVisibility(View.GONE);
        }

        flipX = (ImageView) findViewById(R.id.flipX);
        flipX.setImageResource(getResources().getIdentifier("icon_flip_y", "drawable", getPackageName()));
        flipX.setOnClickListener(onClick);

        flipY = (ImageView) findViewById(R.id.flipY);
        flipY.setImageResource(getResources().getIdentifier("icon_flip_x", "drawable", getPackageName()));
        flipY.setOnClickListener(onClick);

        next = (ImageView) findViewById(R.id.next);
        next.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
        next.setOnClickListener(onClick);

        footer = (LinearLayout) findViewById(R.id.footer);
        footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));

        // Shows the tutorial overlay, which hides itself when tapped, and flags the zoom tutorial
        // to be shown as well.
        if(FaceSwap.getInstance().showTutorial){
            ImageView tutorial = (ImageView) findViewById(R.id.tutorial);
            tutorial.setImageResource(getResources().getIdentifier("tutorial_faces1", "drawable", getPackageName()));
            tutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(View.GONE);
                }
            });
            FaceSwap.getInstance().showZoomTutorial = true;
        }

    }


    //++++ Shuffle Faces ++++
    // Reshuffles until no face stays at its original position
    private void shuffleElements() {
        // Shuffles faceProperties in place, then checks each index in turn; the first property
        // whose realPosition equals its index triggers a fresh recursive shuffle. With three
        // faces, order [2,1,0] fails at index 1 and is reshuffled, while [1,2,0] is kept.
        Collections.shuffle(FaceSwap.getInstance().faceProperties);

        for (int i = 0; i < FaceSwap.getInstance().faceProperties.size(); i++) {
            if (FaceSwap.getInstance().faceProperties.get(i).realPosition == i) {
                shuffleElements();
                break;
            }
        }
    }
    //++++ End Shuffle Faces ++++


    private void swap(int type) {
        try {
            // Does nothing unless an image is selected; any exception is printed, and the area
            // keeps whatever changes were made up to that point.
            if (swapFaceArea.isImageSelected()) {
                SwapFaceArea.Img img = swapFaceArea.getSelectedImage();
                Matrix matrix = new Matrix();
                if (type == TelmeLix.FLIPX) {
                    // A negative x scale mirrors the bitmap left to right; the flag toggles, so
                    // two flips restore the original orientation.
                    matrix.preScale(-1.0f, 1.0f);
                    img.flipX = !img.flipX;

                } else {
                    matrix.preScale(1.0f, -1.0f);
                    img.flipY = !img.flipY;
                }
                WorkAreaView.lookAtLastValues = true;
                // Keeps an unflipped copy taken before the first flip only; later flips leave it
                // untouched.
                if (img.nativeBitmap == null)
                    img.nativeBitmap = img.b.copy(img.b.getConfig(), true);
                img.b = Bitmap.createBitmap(img.b.copy(img.b.getConfig(), true), 0, 0, img.b.getWidth(), img.b.getHeight(), matrix, true);
                // The flipped bitmap is added as a new image that takes its settings from img, the
                // old image is removed, and the new last image is selected so further flips apply
                // to it.
                swapFaceArea.addImage(img.b.copy(img.b.getConfig(), true), img, img.characteristic);
                swapFaceArea.removeImage(img);
                swapFaceArea.invalidate();
                swapFaceArea.selectLastImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean shuffleFaces = false;

    /**
     * Renders the view through its drawing cache and returns an independent copy, or null when no
     * cache could be built. The view's cache setting and background color are restored on both
     * paths.
     */
    private Bitmap getViewBitmap(View view) {
        view.clearFocus();
        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-transparent background is discarded so that the rebuilt cache
        // uses transparency.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            view.setWillNotCacheDrawing(willNotCache);
            view.setDrawingCacheBackgroundColor(color);
            return null;
        }

        // Copied because the cache bitmap is destroyed just below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    @Override
    public void onBackPressed() {
        // Set before the ad check so that it holds whichever way the activity closes.
        TelmeLix.backFromSwapFaces = true;
        if(WebelinxAdManager.getInstance()!=null){
            // If an interstitial is shown, finishing waits for onInterstitialClose with the Back
            // placement; otherwise the activity finishes now.
            if(!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))){
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        // Cleared before super so the next button works again after returning from the editor.
        alreadyClicked = false;
        super.onResume();
        // inApp is true only between onResume and onPause.
        WebelinxAdManager.inApp = true;
        if(WebelinxAdManager.getInstance()!=null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onStop() {
        // Images are released only when the activity is actually finishing, not when it is merely
        // hidden behind the editor.
        if (isFinishing()) {
            stopSelf();
        }
        super.onStop();
    }

    protected boolean memoryClean = false;

    public void stopSelf() {
        // memoryClean makes this cleanup run at most once.
        if (!memoryClean) {

            //++++ Unload Images ++++
            if (swapFaceArea != null)
                swapFaceArea.unloadImages();
            //++++ End unload ++++
            FaceSwap.getInstance().clearAllFaces();
            memoryClean = true;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The first child is cast to AdView, so the holder is expected to contain only the banner.
        if(BannerHolder != null && BannerHolder.getChildCount()>0){
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Only the Back placement finishes the activity; other placements leave it open.
        if(placement.equalsIgnoreCase(getString(R.string.Back))){
            finish();
        }
    }

    @Override
    public void onNativeLoaded(NativeContentAd intersNativeAd) {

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
        // After a click, the current banner is destroyed and replaced with a fresh one from the
        // manager.
        if(BannerHolder.getChildCount()>0){
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();

            if(WebelinxAdManager.getInstance()!=null){
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

            }
        }
    }
}
