/*
 * Lets the user mark faces on one chosen photo, then hands the cut-out faces to the swap screen.
 * onCreate reads the photo paths from the intent and decodes the first one at reduced size. On the
 * first window focus the bitmap is rotated per its EXIF data, the container is resized to the
 * photo's aspect ratio, and the bitmap goes to the FaceArea view, which holds the face shapes. The
 * add and delete buttons edit that set of shapes. With at least two shapes, next cuts each face
 * out through its mask, stores the faces, their geometry and the photo in the FaceSwap singleton
 * in a reordered sequence, and opens SwapFacesActivity. Bitmaps still held are freed by stopSelf
 * when the activity stops while finishing.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.customComponents.DoubleTapRelativeLayout;
import com.telmeLix.customComponents.FaceArea;
import com.telmeLix.helpers.ExifUtil;
import com.telmeLix.helpers.ImageHelper;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.faceSwap.FaceProperties;
import com.telmeLix.helpers.faceSwap.FaceSwap;

import java.util.Collections;

public class SelectFacesActivity extends Activity implements WebelinxAdManager.AdManagerListener {

    /**
     * Holds faceArea; init registers it as faceArea's listener, and onWindowFocusChanged resizes
     * it to fit the photo.
     */
    DoubleTapRelativeLayout container;
    /**
     * Draws the photo and the movable face shapes; it is the source of every mask, crop and
     * FaceArea.Img read in getAllCroppedFaces.
     */
    FaceArea faceArea;

    LinearLayout footer;
    RelativeLayout BannerHolder;
    /**
     * The photo at allPath[0], sampled down in onCreate and rotated in onWindowFocusChanged; the
     * same object becomes FaceSwap's background and is recycled in stopSelf.
     */
    Bitmap bitmap;
    /**
     * Density times a screen-size factor from setScale; it sizes only the decode target in
     * onCreate.
     */
    float scale;
    public ImageView addFace, deleteFace, next, back;
    /**
     * Paint, matrix and canvas are scratch objects that getAllCroppedFaces replaces for each face.
     */
    Paint p;
    Matrix matrix2;

    /**
     * Geometry of the face last read in getAllCroppedFaces.
     */
    FaceArea.Img image;

    Canvas c;
    /**
     * Drawing the photo with SRC_ATOP over a mask keeps photo pixels only where the mask is
     * opaque, which is how each face is cut out.
     */
    Xfermode srcAtop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * With DST_ATOP the mask stays on top and the photo shows only where the mask is transparent;
     * setBackgroundBitmapFornextScreen uses this.
     */
    Xfermode dstAtop = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);

    /**
     * Limits the at-least-two-faces toast to the first failed tap; nothing sets it back to true.
     */
    boolean showToast = true;

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.next:

                    // While a face is zoomed in, next only zooms back out, so a second tap is
                    // needed to continue.
                    if (faceArea.isZoomed) {
                        faceArea.doubleTapped();
                    } else {
                        if (faceArea.getNumOfImages() >= 2) {
                            // alreadyClicked blocks repeated launches from fast taps; onResume
                            // clears it when the user comes back.
                            if (!alreadyClicked) {
                                alreadyClicked = true;
                                // Runs before startActivity so FaceSwap is filled before
                                // SwapFacesActivity is started.
                                getAllCroppedFaces();
                                Intent i = new Intent(SelectFacesActivity.this, SwapFacesActivity.class);
                                startActivity(i);
                                TelmeLix.getInstance().mSelectFacesActivity = SelectFacesActivity.this;
                            }
                        } else {
                            if (showToast) {
                                Toast.makeText(SelectFacesActivity.this, getString(R.string.min2FacesMessage), Toast.LENGTH_SHORT).show();
                            }
                            showToast = false;
                        }
                    }
                    break;
                case R.id.addFace:
                    // Adds a new movable face that uses the face_select drawable as its image.
                    faceArea.addImage(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("face_select", "drawable", getPackageName())), null);
                    // Full opacity shows next as usable at two or more faces; 127, about half of
                    // 255, dims it otherwise.
                    if (faceArea.getNumOfImages() >= 2) {
                        next.setAlpha(255);
                    } else {
                        next.setAlpha(127);
                    }
                    break;
                case R.id.deleteFace:
                    // removeSelected changes the list; invalidate makes the view redraw without
                    // the removed face.
                    faceArea.removeSelected();
                    faceArea.invalidate();

                    if (faceArea.getNumOfImages() >= 2) {
                        next.setAlpha(255);
                    } else {
                        next.setAlpha(127);
                    }
                    break;
             }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_faces);

        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext());
        }

        // setScale must run before the decode below, which reads scale.
        setScale();

        // init finds the views; initBannerAM below depends on BannerHolder being set there.
        init();

        allPath = getIntent().getStringArrayExtra("all_path");
        // Decode target size: with scale 3.0 both sides are (int) 375.5 = 375.
        bitmap = ImageHelper.decodeSampledBitmapFromResource(allPath[0], (int) (scale * 125 + 0.5f), (int) (scale * 125 + 0.5f));

        if (WebelinxAdManager.getInstance() != null) {
            // onResume repeats this registration each time the screen returns.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
    }

    /**
     * Puts the manager's banner into the adView holder. The else branch runs only when no manager
     * exists, so it only clears the holder and adds nothing.
     */
    private void initBannerAM(){
        if(BannerHolder != null){
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(SelectFacesActivity.this));
            else{
                BannerHolder = (RelativeLayout) findViewById(R.id.adView);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null)
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(SelectFacesActivity.this));
            }
        }
    }

    /**
     * Derives a size factor from display density, larger on bigger screens. The pixel diagonal
     * over densityDpi gives inches. For example, 1080x1920 at 480 dpi is about 2203 / 480 = 4.6
     * in, so scale stays at density 3.0. 1600x2560 at 320 dpi is about 3019 / 320 = 9.4 in, so
     * density 2.0 doubles to 4.0. Between 6 and 9 inches, density is multiplied by 1.5.
     */
    public void setScale() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double x = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
        double screenInches = x / metrics.densityDpi;

        scale = metrics.density;
        if (screenInches > 9.0) {
            scale = scale * 2;
        } else if (screenInches > 6.0) {
            scale = (float) (1.5 * scale);
        }
    }

    /**
     * Makes onWindowFocusChanged set up only on its first call; later focus changes skip it,
     * including the super call.
     */
    boolean firstIn = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Setup waits for window focus because container's width and height are measured by now,
        // unlike in onCreate.
        if (firstIn) {

            bitmap = ExifUtil.rotateBitmap(getApplicationContext(), allPath[0], bitmap);
            // A null result from the rotation ends the screen with an error toast.
            if (bitmap == null) {
                Toast.makeText(this, getString(R.string.error_photos), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            int maxWidth = container.getWidth();
            int maxHeight = container.getHeight();
            // This local shadows the scale field. Fit factor that keeps the aspect ratio:
            // container 1000x1200 and photo 500x800 give min(2.0, 1.5) = 1.5, so the container
            // becomes 750x1200, centred.
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.setLayoutParams(params);
            faceArea.invalidate();
            container.invalidate();

            // faceArea gets the rotated bitmap both as its data and as its background drawable.
            faceArea.setBitmap(bitmap);
            BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
            faceArea.setBackgroundDrawable(background);

            super.onWindowFocusChanged(hasFocus);
        }
        firstIn = false;
    }

    /**
     * Looks up every view, loads button images by drawable name at run time and wires them to
     * onClick. When FaceSwap asks for the tutorial, the overlay is shown and hides on tap, and the
     * zoom tutorial is flagged.
     */
    public void init() {

        BannerHolder = (RelativeLayout) findViewById(R.id.adView);
        container = (DoubleTapRelativeLayout) findViewById(R.id.container);
        faceArea = (FaceArea) findViewById(R.id.faceArea);
        faceArea.setListener(container);

        back = (ImageView) findViewById(R.id.back);
        back.setImageResource(getResources().getIdentifier("back_btn", "drawable", getPackageName()));
        back.setOnClickListener(onClick);

        next = (ImageView) findViewById(R.id.next);
        next.setImageResource(getResources().getIdentifier("save_and_continue", "drawable", getPackageName()));
        next.setOnClickListener(onClick);

        addFace = (ImageView) findViewById(R.id.addFace);
        addFace.setImageResource(getResources().getIdentifier("icon_add", "drawable", getPackageName()));
        addFace.setOnClickListener(onClick);

        deleteFace = (ImageView) findViewById(R.id.deleteFace);
        deleteFace.setImageResource(getResources().getIdentifier("icon_trash", "drawable", getPackageName()));
        deleteFace.setOnClickListener(onClick);

        footer = (LinearLayout) findViewById(R.id.footer);
        footer.setBackgroundResource(getResources().getIdentifier("main_footer", "drawable", getPackageName()));

        if (FaceSwap.getInstance().showTutorial) {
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

    /**
     * Function draw bitmap inside canvas.
     * and return double with useful information.
     * @return scale factor
     */
    public double drawBitmap(Canvas c, Paint p) {
        double canvasW = c.getWidth();
        double canvasH = c.getHeight();

        double bitmapW = bitmap.getWidth();
        double bitmapH = bitmap.getHeight();

        // The whole photo is drawn at the top-left corner, scaled to fit: a 500x500 canvas and a
        // 1000x2000 photo give scale 0.25 and a 250x500 destination rectangle.
        double scale = Math.min(canvasW / bitmapW, canvasH / bitmapH);
        Rect r = new Rect(0, 0, (int) (bitmapW * scale), (int) (bitmapH * scale));
        c.drawBitmap(bitmap, null, r, p);

        return scale;
    }

    /**
     * Rebuilds FaceSwap's face lists for the current shapes. For each index, draws the mask into a
     * fresh bitmap of the mask's size, draws the photo over it with SRC_ATOP, and asks faceArea to
     * crop that to the face. A face whose crop throws or returns null is skipped, so the lists can
     * be shorter than the shape count. Each kept entry carries its shape index i as the last
     * FaceProperties argument.
     */
    public void getAllCroppedFaces() {
        // Both lists are cleared first so a second trip through next does not append to earlier
        // results.
        FaceSwap.getInstance().allFaces.clear();
        FaceSwap.getInstance().faceProperties.clear();
        int size = faceArea.getNumOfImages();
        Log.i("TAG", "Broj lica je " + size);
        for (int i = 0; i < size; i++) {
            Bitmap faceBitmap = null;
            mask = faceArea.getBitmapMaskForImg(i);

            // ARGB_4444 uses half the memory of ARGB_8888, at lower colour depth.
            pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
            c = new Canvas(pomBM);
            p = new Paint();
            matrix2 = new Matrix();

            p.setFilterBitmap(true);
            p.setDither(false);
            c.drawBitmap(mask, matrix2, p);

            p.setXfermode(srcAtop);

            // The photo goes on after the mask so SRC_ATOP has a destination alpha to clip
            // against; drawn first, the photo would appear whole.
            drawBitmap(c, p);
            try {
                // A mutable copy is passed, so pomBM itself is left untouched by the crop.
                faceBitmap = faceArea.cropOnlyFace(pomBM.copy(pomBM.getConfig(), true), i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (faceBitmap != null) {
                FaceSwap.getInstance().allFaces.add(faceBitmap);
                image = faceArea.getImage(i);

                FaceSwap.getInstance().faceProperties.add(new FaceProperties(image.getWidth(), image.getHeight(), image.getCenterX(), image.getCenterY(), image.getScaleX(), image.getScaleY(), image.getAngle(), image.getMinX(), image.getMaxX(), image.getMinY(), image.getMaxY(), i));
            }

        }

        // swap faceProperties od prvog i drug koji su zamenjeni pri validaciji;
        if (FaceSwap.getInstance().faceProperties.size() == 2) {
            // With exactly two faces, swapping indices 0 and 1 already moves each face away from
            // its own index.
            FaceProperties pom = FaceSwap.getInstance().faceProperties.get(0);
            FaceSwap.getInstance().faceProperties.set(0, FaceSwap.getInstance().faceProperties.get(1));
            FaceSwap.getInstance().faceProperties.set(1, pom);
        }
        // A single face (the others cut no face) has no order that moves it, so it stays.
        else if (FaceSwap.getInstance().faceProperties.size() > 2) {
            shuffleElements();
        }
        FaceSwap.getInstance().backgroundImage = bitmap;
        // At this point mask holds only the last face's mask; it and pomBM are recycled once all
        // faces are done.
        if (mask != null) {
            mask.recycle();
            mask = null;
        }
        if (pomBM != null) {
            pomBM.recycle();
            pomBM = null;
        }
    }

    // reshuffles until no face stays at its original position
    private void shuffleElements() {
        // Reshuffles at the first index i whose realPosition equals i. For example, order [2,0,1]
        // passes at once, while [0,2,1] has 0 at index 0 and is shuffled again.
        Collections.shuffle(FaceSwap.getInstance().faceProperties);
        for (int i = 0; i < FaceSwap.getInstance().faceProperties.size(); i++) {
            if (FaceSwap.getInstance().faceProperties.get(i).realPosition == i) {
                shuffleElements();
                break;
            }
        }
    }

    /**
     * Scratch bitmaps from getAllCroppedFaces, kept as fields so stopSelf can recycle whatever is
     * still set.
     */
    Bitmap mask = null;
    Bitmap pomBM = null;
    /**
     * Created on the first setBackgroundBitmapFornextScreen call and reused afterwards, so it
     * keeps that first size.
     */
    Bitmap maskForBackgroundOfNextScreen = null;
    public String[] allPath;
    /**
     * Composes the mask over the photo with DST_ATOP into maskForBackgroundOfNextScreen. It reads
     * mask, so it needs mask to be set; getAllCroppedFaces nulls mask at its end.
     */
    public void setBackgroundBitmapFornextScreen() {
        if (maskForBackgroundOfNextScreen == null)
            maskForBackgroundOfNextScreen = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(maskForBackgroundOfNextScreen);
        Paint p = new Paint();
        Matrix m = new Matrix();

        p.setFilterBitmap(true);
        p.setDither(false);
        c.drawBitmap(mask, m, p);
        p.setXfermode(dstAtop);

        drawBitmap(c, p);
    }

    @Override
    public void onBackPressed() {
        // If showAd returns false, the screen closes now; when it returns true, closing is left to
        // onInterstitialClose for the Back placement.
        TelmeLix.resetToDefaults();
        if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Back))){
            finish();
        }
    }

    boolean alreadyClicked = false;
    @Override
    public void onResume() {
        // Cleared so next works again after returning from SwapFacesActivity.
        alreadyClicked = false;
        super.onResume();
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        // When no holder was found, the adsdkContent view is used instead of adView.
        if(BannerHolder == null){
            BannerHolder = (RelativeLayout) findViewById(R.id.adsdkContent);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(SelectFacesActivity.this));
        }
        // Resume and pause here both set inApp to true; StartActivity's onPause sets it to false.
        WebelinxAdManager.inApp = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner added in initBannerAM or onBannerClicked is the first child and is destroyed
        // as an AdView.
        if (BannerHolder.getChildCount()>0){
            ((AdView)BannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    protected void onStop() {
        // Frees memory only when the activity is going away, not on a plain stop such as opening
        // the next screen.
        if (isFinishing()) {
            stopSelf();
        }
        super.onStop();
    }

    protected boolean memoryClean = false;
    /**
     * Releases the face images, FaceSwap's faces and every bitmap field; memoryClean makes
     * repeated calls do nothing.
     */
    public void stopSelf() {
        if (!memoryClean) {
            if (faceArea != null) {
                faceArea.unloadImages();
            }
            FaceSwap.getInstance().clearAllFaces();

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (mask != null) {
                mask.recycle();
                mask = null;
            }
            if (pomBM != null) {
                pomBM.recycle();
                pomBM = null;
            }
            if (maskForBackgroundOfNextScreen != null) {
                maskForBackgroundOfNextScreen.recycle();
                maskForBackgroundOfNextScreen = null;
            }
            memoryClean = true;
        }
    }

    @Override
    public void onNativeLoaded(NativeContentAd nativeContentAd) {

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
    public void onInterstitialShow(String placement) {
        // Records that an interstitial was shown from this screen.
        TelmeLix.isBackFromFaceSelect = true;
    }

    @Override
    public void onInterstitialClose(String placement) {
        // After the swap screen, the flag is consumed and the screen stays. Otherwise, an ad for
        // the Back placement finishes the screen once closed, completing onBackPressed.
        if(TelmeLix.backFromSwapFaces){
            TelmeLix.backFromSwapFaces = false;
        }else if (placement.equalsIgnoreCase(getString(R.string.Back))){
            finish();
        }
    }

    @Override
    public void onBannerClicked() {
        // Replaces a clicked banner with a fresh one from the manager.
        if(BannerHolder.getChildCount()>0){
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(SelectFacesActivity.this));
        }
    }
}
