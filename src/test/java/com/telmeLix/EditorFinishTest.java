/*
 * Drives the editor and the finish screen under Robolectric. Tests cover a free edit from the
 * gallery to the rendered result, the option buttons and a two-finger pinch, leaving the editor,
 * and the finish screen's save, permission request, sharing, new-image and back actions. Helpers
 * open the editor from an intent, press Next and return TelmeLix.finishBitmap, and build touch
 * events for drags and pinches. finishWith places a plain bitmap in TelmeLix.finishBitmap, so
 * finish-screen tests need no editor. Each test starts from a fresh app with two one-colour
 * photos.
 */
package com.telmeLix;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.share.ShareManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.telmeLix.AppTestSupport.freshAppWithPhotos;
import static com.telmeLix.AppTestSupport.grantStorage;
import static com.telmeLix.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFinishTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String red, blue;

    @Before
    public void setUp() throws Exception {
        freshAppWithPhotos();
        red = FakeMediaStore.addPhoto(folder.getRoot(), "red.png", Color.RED);
        blue = FakeMediaStore.addPhoto(folder.getRoot(), "blue.png", Color.BLUE);
    }

    /** Opens the editor as the gallery's Done does, laid out on the screen. */
    static <T extends Activity> ActivityController<T> editor(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs 100 ms of the main looper's posted work so the screen's start-up tasks have run
        // before a test reads it.
        idle(100);
        return controller;
    }

    static Bitmap next(EditorActivity editor) {
        editor.findViewById(R.id.next).performClick();
        Intent finish = shadowOf(editor).getNextStartedActivity();
        // Next must start FinishActivity and leave the editor in its static editorActivity. The
        // rendered image is read from TelmeLix.finishBitmap, not from the intent.
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertSame(editor, FinishActivity.editorActivity);
        return TelmeLix.finishBitmap;
    }

    static void drag(android.view.View view, float x, float y, float dx, float dy) {
        // All three events share down time t, as the events of one gesture must, with event times
        // 10 ms apart. The move and the up both sit at (x + dx, y + dy), so the gesture ends where
        // it moved.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    EditorActivity freeEditOfRedAndBlue() {
        FreeHandGallery gallery = GalleryTest.open(FreeHandGallery.class);
        GalleryTest.tap(gallery, red);
        GalleryTest.tap(gallery, blue);
        gallery.findViewById(R.id.btnGalleryOk).performClick();
        // The gallery's Done intent, carrying the two paths in tap order, opens the editor.
        return editor(EditorActivity.class, shadowOf(gallery).getNextStartedActivity()).get();
    }

    @Test
    public void freeEditFromTheGalleryToTheFinishScreen() {
        EditorActivity editor = freeEditOfRedAndBlue();
        WorkAreaView area = editor.findViewById(R.id.workArea);
        assertEquals(2, area.getNumOfImages());
        assertEquals(area.getWidth(), area.getHeight()); // the first aspect, 1:1
        // Three option buttons: the two flips plus the background button, which Constants adds
        // only when the Background setting is YES.
        assertEquals(3, ((LinearLayout) editor.findViewById(R.id.options)).getChildCount());
        WorkAreaView.Img top = area.getImage(1);
        // Drags image 1, the blue photo tapped second, from its centre by (30, 10). The next
        // assert checks that the centre and the bounds still agree after the move.
        drag(area, top.centerX, top.centerY, 30, 10);
        assertEquals(top.bounds().centerX(), top.centerX, 0.5f);
        Bitmap result = next(editor);
        // Blue at the moved centre shows image 1 drawn over image 0. Red lies two pixels inside
        // image 0's left edge at its centre height. White at (1, 1) is where no photo covers.
        assertEquals(Color.BLUE, result.getPixel((int) top.centerX, (int) top.centerY));
        assertEquals(Color.RED, result.getPixel((int) area.getImage(0).getMinX() + 2, (int) area.getImage(0).getCenterY()));
        assertEquals(Color.WHITE, result.getPixel(1, 1));

        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class).setup().get();
        ImageView shown = finish.findViewById(R.id.finishImageView);
        // The same Bitmap object, so the finish screen shows the editor's result without a copy.
        assertSame(result, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void optionsChangeTheBackgroundAndFlipTheSelectedPhotoAndPinchScales() throws Exception {
        // A 64 × 64 photo made from red and blue. After the horizontal flip, the test expects blue
        // left of the centre and red right of it.
        String half = FakeMediaStore.addPhoto(folder.getRoot(), "half.png", 64, 64, Color.RED, Color.BLUE);
        EditorActivity editor = editor(EditorActivity.class, new Intent().putExtra("all_path", new String[]{half})).get();
        WorkAreaView area = editor.findViewById(R.id.workArea);
        LinearLayout options = editor.findViewById(R.id.options);
        // One background click moves to BACKGROUND_COLORS[1], checked on the result's corner at
        // the end.
        options.findViewWithTag(TelmeLix.BACKGROUND).performClick();
        options.findViewWithTag(TelmeLix.FLIPX).performClick();
        WorkAreaView.Img img = area.getImage(0);
        assertTrue(img.flipX);
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id, 1; the first keeps the default 0.
        ids[1].id = 1;
        float cx = img.centerX, cy = img.centerY, scale = img.scaleX;
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        // POINTER_DOWN with index 1 shifted into the action's pointer-index bits says the second
        // finger went down. The fingers start 20 px apart (half = 10).
        area.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, cx, cy, 10));
        area.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, ids, cx, cy, 15));
        // The spacing grows from 20 to 30 px (half = 15), so the scale becomes 30 / 20 = 1.5 times
        // its old value.
        assertEquals(scale * 1.5f, img.scaleX, 0.01f);
        Bitmap result = next(editor);
        // Ten pixels either side of the old centre, inside the flipped and enlarged photo.
        assertEquals(Color.BLUE, result.getPixel((int) (cx - 10), (int) cy));
        assertEquals(Color.RED, result.getPixel((int) (cx + 10), (int) cy));
        assertEquals(EditorActivity.BACKGROUND_COLORS[1], result.getPixel(1, 1));
    }

    static MotionEvent twoFingers(long t, int action, MotionEvent.PointerProperties[] ids, float cx, float cy, float half) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        // Both fingers sit on the line y = cy, at cx − half and cx + half, so their spacing is 2 ×
        // half.
        a.x = cx - half;
        a.y = b.y = cy;
        b.x = cx + half;
        // The remaining arguments of obtain are meta state 0, button state 0, x and y precision 1,
        // device id 0, edge flags 0, source 0 and flags 0. Event time t + 5 keeps the gesture's
        // down time t.
        return MotionEvent.obtain(t, t + 5, action, 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void backReturnsToTheGalleryAndStopSelfFreesThePhotos() {
        ActivityController<EditorActivity> controller = editor(EditorActivity.class, new Intent().putExtra("all_path", new String[]{red}));
        EditorActivity editor = controller.get();
        Bitmap photo = ((WorkAreaView) editor.findViewById(R.id.workArea)).getImage(0).b;
        editor.onBackPressed();
        // Back finishes the editor and sets TelmeLix.backFromEditor.
        assertTrue(editor.isFinishing() && TelmeLix.backFromEditor);
        // Pausing and stopping runs the editor's stop, after which the photo must be recycled.
        controller.pause().stop();
        assertTrue(photo.isRecycled());
    }

    FinishActivity finishWith(int color) {
        // The bitmap is 40 × 30 and filled with one colour, so any pixel, such as the centre (20,
        // 15), shows that colour.
        Bitmap result = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        result.eraseColor(color);
        TelmeLix.finishBitmap = result;
        return Robolectric.buildActivity(FinishActivity.class).setup().get();
    }

    @Test
    public void saveWritesThePngToThePictureFolder() throws Exception {
        FinishActivity finish = finishWith(Color.GREEN);
        finish.findViewById(R.id.mainOption5).performClick();
        assertEquals(finish.getString(R.string.ImageSavedToGalleryMessage), toastOfTheSave());
        // The media scanner shadow records the paths handed to it. The file must be a PNG inside a
        // folder named after the app.
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertTrue(saved.getPath().endsWith(".png") && saved.getParentFile().getName().equals(finish.getString(R.string.app_name)));
        Bitmap back = android.graphics.BitmapFactory.decodeFile(saved.getPath());
        assertEquals(Color.GREEN, back.getPixel(20, 15));
    }

    static String toastOfTheSave() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s. Each round sleeps the test thread, then runs due
        // main-looper tasks, until a toast appears. Returns null if none did.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void withoutStorageTheScreenStaysAndSaveAsksForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FinishActivity finish = finishWith(Color.GREEN);
        // Without the permission the finish screen still opens and stays open.
        assertFalse(finish.isFinishing());
        finish.findViewById(R.id.mainOption5).performClick();
        // Instead of saving, save asks for the permission under FinishActivity's request code.
        assertEquals(FinishActivity.REQUEST_EXTERNAL_STORAGE_CODE, shadowOf(finish).getLastRequestedPermission().requestCode);
        grantStorage();
        // The grant is delivered by hand, as the system would deliver it after the dialog, and the
        // save then completes with its toast.
        finish.onRequestPermissionsResult(FinishActivity.REQUEST_EXTERNAL_STORAGE_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(finish.getString(R.string.ImageSavedToGalleryMessage), toastOfTheSave());
    }

    @Test
    public void shareHandsTheImageToAnyAppOrTheNamedOne() {
        FinishActivity finish = finishWith(Color.GREEN);
        // mainOption6 names no package, so ShareManager wraps the send in a chooser.
        finish.findViewById(R.id.mainOption6).performClick();
        Intent chooser = shadowOf(finish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a FileProvider Uri whose authority is the app's package plus
        // ".fileprovider", as ShareManager builds it.
        assertEquals("com.telmeLix.fileprovider", image.getAuthority());
        assertNull(send.getPackage());

        // mainOption2 names one app package, so the send intent targets that app directly, with no
        // chooser.
        finish.findViewById(R.id.mainOption2).performClick();
        assertEquals("com.facebook.katana", shadowOf(finish).getNextStartedActivityForResult().intent.getPackage());
    }

    @Test
    public void aNamedAppThatIsNotInstalledDoesNotCrashTheScreen() {
        FinishActivity finish = finishWith(Color.GREEN);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents no
        // installed activity takes, so the named app counts as missing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        finish.findViewById(R.id.mainOption4).performClick();
        // ShareManager catches that exception, shows "<package> is not installed" and reports the
        // share as failed, leaving the screen open.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.instagram.android"));
        assertFalse(finish.isFinishing());
    }

    @Test
    public void newImageClosesTheEditorAndGalleryAndResets() {
        EditorActivity editor = freeEditOfRedAndBlue();
        FreeHandGallery gallery = TelmeLix.getInstance().mFreeHandGallery;
        next(editor);
        FinishActivity finish = Robolectric.buildActivity(FinishActivity.class).setup().get();
        finish.findViewById(R.id.buttonNew).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(finish.getString(R.string.CreateNewImageMessage), shadowOf(ask).getMessage().toString());
        // Confirms the dialog. idle(0) then runs the main-looper work it posted.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The editor, gallery and finish screen all close, and the gallery reference, the paths
        // and the result are cleared.
        assertTrue(editor.isFinishing() && gallery.isFinishing() && finish.isFinishing());
        assertNull(TelmeLix.getInstance().mFreeHandGallery);
        assertNull(TelmeLix.allPaths);
        assertNull(TelmeLix.finishBitmap);
    }

    @Test
    public void backOnTheFinishScreenReturnsToTheEditor() {
        FinishActivity finish = finishWith(Color.GREEN);
        // buttonBack finishes only the finish screen and sets backFromFinish, starting no other
        // screen.
        finish.findViewById(R.id.buttonBack).performClick();
        assertTrue(finish.isFinishing() && TelmeLix.backFromFinish);
        assertNull(shadowOf(finish).getNextStartedActivity());
    }
}
