/*
 * Runs the collage flow under Robolectric. Choosing a layout opens a gallery with one slot per
 * mask area, slots fill in tap order, and Done hands the paths to the collage editor, whose
 * rendered result is checked by pixel. Tapping a slot frees its photo. A last test drives
 * FloodFillThread on a hand-made mask to check which pixels one fill reaches. Each test starts
 * from a fresh app with two one-colour photos in the fake MediaStore.
 */
package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telmeLix.galleries.NewCollageGallery;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.collage.CollageHelper;
import com.telmeLix.helpers.floodFill.FloodFillThread;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import me.crosswall.photo.pick.views.CustomPickPhotoView;

import static com.telmeLix.AppTestSupport.freshAppWithPhotos;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes bitmaps really drawn, so the getPixel checks see rendered colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String red, blue;

    @Before
    public void setUp() throws Exception {
        // Must come before addPhoto, which registers photos in the MediaStore this installs.
        freshAppWithPhotos();
        red = FakeMediaStore.addPhoto(folder.getRoot(), "red.png", Color.RED);
        blue = FakeMediaStore.addPhoto(folder.getRoot(), "blue.png", Color.BLUE);
    }

    /** Chooses the layout on the collage screen and opens the gallery it starts, its slots built. */
    static NewCollageGallery choose(String mask) {
        ChoseCollageActivity chose = Robolectric.buildActivity(ChoseCollageActivity.class).setup().get();
        RecyclerView grid = chose.findViewById(R.id.collageGridView);
        assertEquals(chose.names.size(), grid.getAdapter().getItemCount());
        assertTrue(chose.names.contains("collages_2") && chose.names.contains("collages_4"));
        // The click takes the layout's position in names, so the mask must be one of them, as the
        // assert above checks.
        chose.onClick(chose.names.indexOf(mask));
        Intent intent = shadowOf(chose).getNextStartedActivity();
        NewCollageGallery gallery = GalleryTest.open(NewCollageGallery.class, intent);
        // The focus change is sent by hand so the gallery builds its slots before a test counts
        // them.
        gallery.onWindowFocusChanged(true);
        return gallery;
    }

    static int slots(NewCollageGallery gallery) {
        // The indicator list has one item per slot.
        return ((RecyclerView) gallery.findViewById(R.id.indicatorsListView)).getAdapter().getItemCount();
    }

    @Test
    public void aTwoSlotCollageShowsEachPhotoInItsOwnSlot() throws Exception {
        NewCollageGallery gallery = choose("collages_2");
        assertEquals(R.drawable.collages_2, TelmeLix.getInstance().CURRENT_COLLAGE);
        assertEquals(2, slots(gallery));
        View done = gallery.findViewById(R.id.btnGalleryOk);
        GalleryTest.tap(gallery, red);
        // Done stays hidden until every slot holds a photo: one of two here.
        assertEquals(View.GONE, done.getVisibility());
        GalleryTest.tap(gallery, blue);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        // The paths go to the editor in slot order, which here is the tap order.
        assertArrayEquals(new String[]{red, blue}, intent.getStringArrayExtra("all_path"));
        EditorActivity editor = EditorFinishTest.editor(CollageEditorActivity.class, intent).get();
        Bitmap result = EditorFinishTest.next(editor);
        int w = result.getWidth(), h = result.getHeight();
        // The quarter points sit in the middle of the left and right slots. For a 400-pixel-wide
        // result, x = 100 is red, x = 300 is blue, and x = 200 and the corner show rgb(55, 71, 79)
        // rather than either photo.
        assertEquals(Color.RED, result.getPixel(w / 4, h / 2));
        assertEquals(Color.BLUE, result.getPixel(w * 3 / 4, h / 2));
        assertEquals(Color.rgb(55, 71, 79), result.getPixel(w / 2, h / 2));
        assertEquals(Color.rgb(55, 71, 79), result.getPixel(2, 2));

        editor.onBackPressed(); // back in the gallery, the slots are built afresh
        // The gallery's onResume is called by hand after the editor closes.
        gallery.onResume();
        GalleryTest.tap(gallery, red);
        // selectedPaths keeps one entry per slot, so its size is 2 whether or not both are filled.
        // The hidden Done shows that only red's slot is filled.
        assertEquals(2, gallery.selectedPaths.size());
        assertEquals(View.GONE, done.getVisibility());
    }

    @Test
    public void tappingASlotClearsItAndDeselectsItsPhoto() {
        NewCollageGallery gallery = choose("collages_4");
        assertEquals(4, slots(gallery));
        GalleryTest.tap(gallery, red);
        GalleryTest.tap(gallery, blue);
        assertEquals(blue, gallery.selectedPaths.get(1));
        // Tapping slot 0 sets its path to "" and keeps the list's length.
        gallery.onIndicatorItemClick(0);
        assertEquals("", gallery.selectedPaths.get(0));
        // The photo grid's selection drops red too, leaving only blue.
        assertEquals(java.util.Arrays.asList(blue), ((CustomPickPhotoView) gallery.findViewById(R.id.gridGallery)).getSelectedImages());
        // The freed first slot takes the next tap, not slot 2.
        GalleryTest.tap(gallery, red);
        assertEquals(red, gallery.selectedPaths.get(0));
    }

    @Test
    public void theFillCoversOneClearRegionAndCountsIt() {
        // 6x4 mask: opaque border column 2, clear regions of 2x4 on the left, 3x4 on the right
        int w = 6, h = 4;
        // FloodFillThread reads the mask's size, pixels and checked marks from these static
        // fields, so they are set before it is built.
        CollageHelper.maskWidth = w;
        CollageHelper.maskHeight = h;
        CollageHelper.pixels = new int[w * h];
        CollageHelper.pixelsChecked = new boolean[w * h];
        // Only column 2 is opaque black, at indices 2, 8, 14 and 20. Every other pixel is 0, which
        // counts as clear.
        for (int y = 0; y < h; y++) CollageHelper.pixels[y * w + 2] = Color.BLACK;
        Bitmap flood = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The synchronous flag runs the fill inside the constructor, and the null callback is
        // skipped. Point (4, 1) is index 1 × 6 + 4 = 10, in the right region.
        FloodFillThread fill = new FloodFillThread(null, null, flood, new Point(4, 1), Color.BLACK, Color.RED, new int[w * h], true);
        // Columns 3 to 5 over 4 rows give 3 × 4 = 12 pixels, each counted once because a pixel is
        // marked checked when queued.
        assertEquals(12, fill.aliasCounter);
        assertEquals(Color.RED, flood.getPixel(3, 3));
        // floodPixels starts all zero and only reached pixels get red, so the left region and the
        // border stay 0.
        assertEquals(0, flood.getPixel(1, 1));
        assertEquals(0, flood.getPixel(2, 1));
        // Index 5 is (5, 0), in the filled region. Index 0 is (0, 0), on the left, and never
        // reached.
        assertTrue(CollageHelper.pixelsChecked[5] && !CollageHelper.pixelsChecked[0]);
    }
}
