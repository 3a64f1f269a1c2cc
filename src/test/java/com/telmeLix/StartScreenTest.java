/*
 * Checks the launcher screen end to end under Robolectric, one behaviour per test. The first tests
 * cover the loading overlay and the tool grid, how per-tool settings shrink the grid or raise one
 * warning dialog, and what a tool tap launches and which Constants flags it leaves set. The later
 * tests cover the storage-refusal dialogs, the ad banner and the ad manager's lifetime, the
 * native-ads pager's items, and how native-ad settings are parsed. Each test begins from freshApp,
 * and any settings are written before the activity is built so that setup reads them. Grid
 * children exist only after the grid helper has measured and laid out the list.
 */
package com.telmeLix;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmeLix.Manager.WebelinxAdManager;
import com.telmeLix.customComponents.NativeAdsPager;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.models.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.telmeLix.AppTestSupport.freshApp;
import static com.telmeLix.AppTestSupport.grantStorage;
import static com.telmeLix.AppTestSupport.idle;
import static com.telmeLix.AppTestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * These are the setting keys of the eight tools, in no particular grid order; one test loops
     * over them to switch all but one off.
     */
    static final String[] TOOLS = {"FreeEdit", "Blender", "Mirror", "Pip", "FaceSwap", "Splash", "Collage", "BackgroundEraser"};

    @Before
    public void setUp() {
        // Runs before every test, and it is called again mid-test wherever a second start must not
        // see the first start's settings.
        freshApp();
    }

    /**
     * setup drives create, start, resume and visible, so the returned activity is already on
     * screen.
     */
    private NewStartActivity start() {
        return Robolectric.buildActivity(NewStartActivity.class).setup().get();
    }

    private static RecyclerView grid(NewStartActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.optionsGridView);
        // A RecyclerView creates no children until it is measured and laid out, so without this
        // getChildAt returns null. A width of 320 pixels with four columns gives tiles 80 pixels
        // wide.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // The height is the one the measure pass chose, which AT_MOST caps at 800.
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
        return grid;
    }

    @Test
    public void appStartShowsTheOverlayThenTheEnabledToolsWithoutAStartAd() {
        NewStartActivity activity = start();
        // WIDTH and scale are statics that must already be positive once the activity exists,
        // which shows the application's start-up ran first.
        assertTrue(UIApplication.WIDTH > 0 && UIApplication.scale > 0);
        assertTrue(ImageLoader.getInstance().isInited());
        View overlay = activity.findViewById(R.id.loadingContainerR);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay must be GONE after 3000 ms of looper time, so hiding it is scheduled work
        // and not part of setup.
        idle(3000);
        assertEquals(View.GONE, overlay.getVisibility());
        RecyclerView grid = grid(activity);
        assertEquals(8, grid.getAdapter().getItemCount());
        // Eight tools give four columns. The first tile is the mirror tool, although TOOLS begins
        // with FreeEdit, so the grid keeps its own order.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("mirrors_btn", grid.getChildAt(0).getContentDescription());
        // No AlertDialog appears with default settings, which also rules out the bad-setting
        // warning tested below.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aToolSwitchedOffIsGoneAndOneToolGetsOneColumn() {
        // NO removes Mirror from the grid, so the count drops from 8 to 7 and the collage tile
        // moves to the front.
        setting("Mirror", "NO");
        RecyclerView grid = grid(start());
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals("collage_btn", grid.getChildAt(0).getContentDescription());

        // This clears the Mirror setting again, so the loop below turns exactly seven tools off
        // and leaves only Pip.
        freshApp();
        for (String tool : TOOLS) if (!tool.equals("Pip")) setting(tool, "NO");
        grid = grid(start());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The span count follows the item count: one tool gets one column, where eight tools got
        // four.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("picture_in_picture_btn", grid.getChildAt(0).getContentDescription());
    }

    @Test
    public void aBadSettingShowsTheWarning() {
        // 'maybe' is neither YES nor NO, and 'wide' is not a ratio like the 1:1 before it; the
        // assertion needs both bad values in the latest dialog, so they are reported together in
        // one message.
        setting("Blender", "maybe");
        setting("aspects", "1:1,wide");
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("Blender") && message.contains("wide"));
    }

    @Test
    public void choosingAToolWithStorageAllowedOpensItsGalleryWithOnlyThatTool() {
        // With storage granted, a tap opens the tool's gallery directly instead of asking for the
        // permission.
        grantStorage();
        NewStartActivity activity = start();
        // Child 0 is the mirror tile, as the first test asserts.
        grid(activity).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MirrorGallery.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("startNewActivity", false));
        Constants constants = Constants.getInstance(activity);
        // The tap sets Mirror and single-photo mode in the shared Constants and leaves the other
        // tools off, and single-photo mode brings the gallery's selection limit down to 1.
        assertTrue(constants.isMirror() && constants.isSinglePhoto());
        assertFalse(constants.isFreeEdit() || constants.isBlender() || constants.isCollage() || constants.isBackgroundEraser());
        assertEquals(1, NewMainActivity.CURRENT_MAX_SELECT);
        // Every format pair is checked on its second value; no entry may equal TelmeLix.BACKGROUND
        // while Mirror is chosen.
        for (android.support.v4.util.Pair<Integer, Integer> option : Constants.formatResIDs)
            assertFalse(option.second == TelmeLix.BACKGROUND);
        // a second tap before coming back starts nothing more
        grid(activity).getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusingStorageAsksAgainOrSendsToSettings() {
        NewStartActivity activity = start();
        // The test calls onClick with 2 directly, skipping the grid. Without storage this must
        // request the permission under REQUEST_EXTERNAL_STORAGE_CODE, and the choice is still
        // pending when the settings result arrives at the end of the test.
        activity.onClick(2);
        assertEquals(StartActivity.REQUEST_EXTERNAL_STORAGE_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // While a rationale may be shown, a refusal brings up the explain dialog. isMultiDerivats
        // is still true here, so its negative button must leave the activity open.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(StartActivity.REQUEST_EXTERNAL_STORAGE_CODE, storage, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_storage_gallery), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) runs the work that the button click posted before isFinishing is checked.
        idle(0);
        assertFalse(activity.isFinishing());

        Resources.isMultiDerivats = false; // a start screen of one tool closes when refused, not when asked again
        activity.onRequestPermissionsResult(StartActivity.REQUEST_EXTERNAL_STORAGE_CODE, storage, denied);
        // The positive button asks for the permission again, so even a one-tool screen stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());

        // Once no rationale may be shown, a refusal instead offers the app's page in the system
        // settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        activity.onRequestPermissionsResult(StartActivity.REQUEST_EXTERNAL_STORAGE_CODE, storage, denied);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_storage_gallery_settings), shadowOf(dialog).getMessage().toString());
        shadowOf(activity).clearNextStartedActivities();
        // isMultiDerivats is still false here, yet going to settings must not finish the activity;
        // the flag is restored to true straight after so that no later test inherits it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
        Resources.isMultiDerivats = true;
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        grantStorage();
        // Result code 0 is RESULT_CANCELED, yet MirrorGallery opens, so returning from settings
        // reopens the pending tool based on the now-granted permission, not on the result code.
        shadowOf(activity).receiveResult(settings, 0, null);
        assertEquals(MirrorGallery.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsNeverShowSoBackFinishesAndLeavingDropsTheManager() {
        ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).setup();
        NewStartActivity activity = controller.get();
        RelativeLayout banner = activity.findViewById(R.id.adView);
        // The banner container holds an AdView at index 0; the AdView stub never loads an ad and
        // measures 0 by 0.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertTrue(WebelinxAdManager.inApp);
        // With no ad ever loaded, back finishes the activity at once.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Taking the lifecycle through destroy must clear inApp and drop the WebelinxAdManager
        // singleton, so no manager outlives the activity.
        controller.pause().stop().destroy();
        assertFalse(WebelinxAdManager.inApp);
        assertNull(WebelinxAdManager.getInstance());
    }

    @Test
    public void nativeAdsPagerShowsItsLoadingItemThenOneItemPerAd() {
        NewStartActivity activity = start();
        NativeAdsPager pager = new NativeAdsPager(activity);
        FrameLayout parent = new FrameLayout(activity);
        // Before any ads arrive, the adapter holds only the loading item, and PROGRESS_BAR shows
        // its spinner and hides the logo.
        pager.setup(NativeAdsPager.NativeAdsLinkType.HORIZONTAL, NativeAdsPager.ScrollDirection.HORIZONTAL,
                NativeAdsPager.LoadingType.PROGRESS_BAR, R.drawable.bg, false);
        RecyclerView.Adapter adapter = pager.getAdapter();
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder loading = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(loading, 0);
        assertEquals(View.VISIBLE, loading.itemView.findViewById(R.id.pgLoading).getVisibility());
        assertEquals(View.GONE, loading.itemView.findViewById(R.id.imgLogo).getVisibility());

        // The NativeAd stub is abstract with no methods, so an empty anonymous subclass is enough,
        // and the same object is passed twice.
        NativeAd ad = new NativeAd() {
        };
        // getAdapter is read again after the refresh; two ads must give exactly two items, so the
        // loading item is not kept beside them.
        pager.refreshNativeAds(activity, new ArrayList<>(Arrays.asList(ad, ad)));
        adapter = pager.getAdapter();
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder item = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        assertTrue(item.itemView.findViewById(R.id.txtNativeAdTitle) != null);

        NativeAdsPager withLogo = new NativeAdsPager(activity); // the logo scrolls with the ads
        withLogo.setup(NativeAdsPager.NativeAdsLinkType.HORIZONTAL, NativeAdsPager.ScrollDirection.HORIZONTAL,
                NativeAdsPager.LoadingType.LOGO, R.drawable.bg, true);
        // With the last setup argument true, one ad gives two items, and item 1 binds with its
        // pgLoading view visible even though LOGO was chosen.
        withLogo.refreshNativeAds(activity, new ArrayList<>(Arrays.asList(ad)));
        adapter = withLogo.getAdapter();
        assertEquals(2, adapter.getItemCount());
        item = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(item, 1);
        assertEquals(View.VISIBLE, item.itemView.findViewById(R.id.pgLoading).getVisibility());
    }

    @Test
    public void nativeRulesReadTheSettings() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A key that is absent counts as native allowed, while getValue gives null for it.
        assertTrue(UIApplication.checkForNative("noSuchKey", context));
        setting("nativeStart", "YES");
        // Only upper-case YES enables a native slot; lower-case yes reads as false.
        setting("nativeFinish", "yes");
        assertTrue(UIApplication.checkForNative("nativeStart", context));
        assertFalse(UIApplication.checkForNative("nativeFinish", context));
        assertNull(Constants.getInstance(context).getValue("noSuchKey"));

        // The default colour is white. Hex values are read without alpha and made opaque, so
        // 00FF00 becomes 0xFF00FF00, which is Color.GREEN.
        assertEquals(Color.WHITE, UIApplication.getNativeColor(context));
        setting("nativeAdsTextColor", "00FF00");
        assertEquals(Color.GREEN, UIApplication.getNativeColor(context));
        // nativeTextColor wins over nativeAdsTextColor when both are set, and an unparsable value
        // falls back to white, not to the other key's green.
        setting("nativeTextColor", "FF0000");
        assertEquals(Color.RED, UIApplication.getNativeColor(context));
        setting("nativeTextColor", "notAColour");
        assertEquals(Color.WHITE, UIApplication.getNativeColor(context));
    }
}
