/*
 * Tests the photo pickers and also supplies helpers that the other tests use. open builds and sets
 * up an activity and then idles. tap lays the grid out at 320 pixels wide and clicks the thumbnail
 * whose adapter position maps back to the given path in FakeMediaStore. fileOf turns a
 * FileProvider uri into its file under shared storage. The tests cover Done visibility and
 * selection limits, camera capture and cancel, shared images, and the storage permission.
 */
package com.telmeLix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.FreeHandGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;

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
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.views.CustomPickPhotoView;

import static com.telmeLix.AppTestSupport.freshAppWithPhotos;
import static com.telmeLix.AppTestSupport.grantStorage;
import static com.telmeLix.AppTestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String red, green, blue;

    @Before
    public void setUp() throws Exception {
        freshAppWithPhotos();
        red = FakeMediaStore.addPhoto(folder.getRoot(), "red.png", Color.RED);
        green = FakeMediaStore.addPhoto(folder.getRoot(), "green.png", Color.GREEN);
        blue = FakeMediaStore.addPhoto(folder.getRoot(), "blue.png", Color.BLUE);
    }

    static <T extends Activity> T open(Class<T> gallery, Intent intent) {
        T activity = Robolectric.buildActivity(gallery, intent).setup().get();
        idle(0);
        return activity;
    }

    static <T extends Activity> T open(Class<T> gallery) {
        return open(gallery, new Intent(RuntimeEnvironment.getApplication(), gallery));
    }

    /** Taps the grid's thumbnail of the photo, as the user would. */
    static void tap(Activity gallery, String path) {
        RecyclerView grid = gallery.findViewById(R.id.gridGallery);
        // The RecyclerView has no children to click until it is measured and laid out. A path
        // whose thumbnail does not fit in the 2000 pixels of height is not found.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // Only ViewGroup children are treated as thumbnail cells.
            if (!(child instanceof android.view.ViewGroup)) continue;
            // Leading custom elements are subtracted so that position counts photos only.
            int position = grid.getChildAdapterPosition(child) - ((ThumbPhotoAdapter) grid.getAdapter()).customElements.size();
            // Positions run newest first, so position p is photos[size - 1 - p]. For example, with
            // red, green and blue added, position 0 is blue.
            if (position >= 0 && path.equals(FakeMediaStore.photos.get(FakeMediaStore.photos.size() - 1 - position))) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no thumbnail for " + path);
    }

    /** The file behind the app's FileProvider uri (its root is the shared storage). */
    static File fileOf(Uri uri) {
        // Drops the "/pictures/" prefix and resolves the rest under external storage. For example,
        // /pictures/a/b.jpg becomes <external>/a/b.jpg.
        return new File(android.os.Environment.getExternalStorageDirectory(), uri.getPath().substring("/pictures/".length()));
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freeHandShowsDoneOnAnySelectionAndHandsThePathsToTheEditor() {
        FreeHandGallery gallery = open(FreeHandGallery.class);
        Button done = gallery.findViewById(R.id.btnGalleryOk);
        assertEquals(View.GONE, done.getVisibility());
        tap(gallery, green);
        assertEquals(View.VISIBLE, done.getVisibility());
        tap(gallery, red);
        // A second tap deselects red, so the handed-on paths are green and blue in tap order.
        tap(gallery, red);
        assertEquals(View.VISIBLE, done.getVisibility());
        tap(gallery, blue);
        done.performClick();
        Intent editor = started(gallery);
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The same paths must reach both the intent's all_path extra and TelmeLix.allPaths.
        assertArrayEquals(new String[]{green, blue}, editor.getStringArrayExtra("all_path"));
        assertArrayEquals(new String[]{green, blue}, TelmeLix.allPaths);
    }

    @Test
    public void blenderShowsDoneFromTwoPhotosOnly() {
        NewMainActivity.CURRENT_MAX_SELECT = 2;
        BlenderGallery gallery = open(BlenderGallery.class);
        Button done = gallery.findViewById(R.id.btnGalleryOk);
        View info = gallery.findViewById(R.id.infoTextView);
        tap(gallery, red);
        // Below the limit of two, the info text shows instead of Done.
        assertNotEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.VISIBLE, info.getVisibility());
        tap(gallery, blue);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.GONE, info.getVisibility());
        tap(gallery, green);
        // A third pick is refused with a toast and the selection stays red and blue.
        assertEquals(gallery.getString(R.string.MoreThenXPhotosSelectedMessage), ShadowToast.getTextOfLatestToast());
        tap(gallery, blue);
        // Deselecting blue drops below two and hides Done again. Picking green then gives red and
        // green.
        assertNotEquals(View.VISIBLE, done.getVisibility());
        tap(gallery, green);
        done.performClick();
        Intent editor = started(gallery);
        assertEquals(BlenderEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(new String[]{red, green}, editor.getStringArrayExtra("all_path"));
    }

    @Test
    public void singlePickGoesOnAtTheFirstTap() {
        NewMainActivity.CURRENT_MAX_SELECT = 1;
        MirrorGallery gallery = open(MirrorGallery.class);
        tap(gallery, blue);
        Intent editor = started(gallery);
        assertEquals(MirrorEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(new String[]{blue}, editor.getStringArrayExtra("all_path"));
        // A single pick starts the editor at once and never shows the info text.
        assertEquals(View.GONE, gallery.findViewById(R.id.infoTextView).getVisibility());
    }

    @Test
    public void theCameraPhotoJoinsTheGalleryAndTheEraserGalleryOpens() throws Exception {
        FreeHandGallery gallery = open(FreeHandGallery.class);
        gallery.findViewById(R.id.btnCamera).performClick();
        Intent camera = started(gallery);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.telmeLix.fileprovider", output.getAuthority());
        // The camera is asked to write to a FileProvider uri, and the gallery raises isCameraOn
        // while it waits.
        assertTrue(TelmeLix.isCameraOn);
        File photo = new File(FakeMediaStore.addPhoto(folder.getRoot(), "shot.png", Color.YELLOW));
        // The shot is removed from the store's list, so it can appear only through the media
        // scanner.
        FakeMediaStore.photos.remove(photo.getPath());
        // Stands in for the camera by copying a real image to the requested output file.
        java.nio.file.Files.copy(photo.toPath(), fileOf(output).toPath());
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
        assertFalse(TelmeLix.isCameraOn);
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // After RESULT_OK a non-empty file under external storage must be handed to the scanner.
        assertTrue(saved, new File(saved).length() > 0 && saved.startsWith(android.os.Environment.getExternalStorageDirectory().getPath()));
        // A camera shot goes on to the eraser gallery, and this gallery finishes.
        assertEquals(BgdEraserGallery.class.getName(), started(gallery).getComponent().getClassName());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void cancellingTheCameraDeletesThePreparedFile() throws Exception {
        FreeHandGallery gallery = open(FreeHandGallery.class);
        gallery.findViewById(R.id.btnCamera).performClick();
        Intent camera = started(gallery);
        File prepared = fileOf((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertTrue(prepared.createNewFile());
        shadowOf(gallery).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // On cancel the prepared output file is deleted and the gallery stays open.
        assertFalse(prepared.exists());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aSharedImageIsHandedOnAndSelected() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse(blue));
        NewStartActivity start = Robolectric.buildActivity(NewStartActivity.class, share).setup().get();
        start.onClick(0);
        Intent toGallery = started(start);
        // The start screen passes the shared path on as path_share.
        assertEquals(blue, toGallery.getStringExtra("path_share"));

        FreeHandGallery gallery = open(FreeHandGallery.class, toGallery.setClass(start, FreeHandGallery.class));
        // The shared path arrives already selected, so Done shows without a tap.
        assertEquals(Arrays.asList(blue), ((CustomPickPhotoView) gallery.findViewById(R.id.gridGallery)).getSelectedImages());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.btnGalleryOk).getVisibility());
    }

    @Test
    public void aSharedImageOutsideTheGalleryIsCopiedThenSelected() throws Exception {
        File outside = new File(FakeMediaStore.addPhoto(folder.getRoot(), "outside.png", Color.MAGENTA));
        // Removed from the store's list, so the gallery sees a file outside its media and must
        // copy it.
        FakeMediaStore.photos.remove(outside.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeHandGallery.class)
                .putExtra("path_share", Uri.fromFile(outside).toString());
        FreeHandGallery gallery = open(FreeHandGallery.class, intent);
        CustomPickPhotoView grid = gallery.findViewById(R.id.gridGallery);
        // The copy finishes in the background, so the test polls up to 100 times at 50 ms, about
        // five seconds.
        for (int i = 0; i < 100 && grid.getSelectedImages().isEmpty(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        String copy = grid.getSelectedImages().get(0);
        // The copy must be a non-empty .png whose path contains the app's name.
        assertTrue(copy, copy.endsWith(".png") && copy.contains(gallery.getString(R.string.app_name)));
        assertTrue(new File(copy).length() > 0);
    }

    @Test
    public void withoutStorageTheGalleryFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the storage permission the gallery finishes during setup.
        assertTrue(Robolectric.buildActivity(FreeHandGallery.class).setup().get().isFinishing());

        grantStorage();
        ActivityController<FreeHandGallery> controller = Robolectric.buildActivity(FreeHandGallery.class).setup();
        controller.pause();
        // Permission revoked while paused is caught on resume.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.resume();
        assertTrue(controller.get().isFinishing());

        grantStorage();
        FreeHandGallery gallery = open(FreeHandGallery.class);
        gallery.onBackPressed();
        // Back sets backFromMain and finishes without starting another screen.
        assertTrue(gallery.isFinishing() && TelmeLix.backFromMain);
        assertNull(started(gallery));
    }
}
