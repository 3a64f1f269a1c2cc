/*
 * Tests face swap from FaceSwapGallery through SelectFacesActivity, where faces are marked, and
 * SwapFacesActivity to FaceSwapEditorActivity. The photo is 200x100 with a red left half and a
 * blue right half. Faces marked at a quarter and three quarters of the width are therefore red and
 * blue, and a swap shows as the colours trading places. Each screen passes its work on through the
 * FaceSwap singleton, which holds allFaces, faceProperties, backgroundImage and finalImage. mark
 * stands in for dragging by setting a marker's centre and scale directly.
 */
package com.telmeLix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.telmeLix.customComponents.DoubleTapRelativeLayout;
import com.telmeLix.customComponents.FaceArea;
import com.telmeLix.customComponents.SwapFaceArea;
import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.galleries.FaceSwapGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.faceSwap.FaceProperties;
import com.telmeLix.helpers.faceSwap.FaceSwap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.telmeLix.AppTestSupport.freshAppWithPhotos;
import static com.telmeLix.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwapTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String photo;

    @Before
    public void setUp() throws Exception {
        freshAppWithPhotos();
        photo = FakeMediaStore.addPhoto(folder.getRoot(), "two.png", 200, 100, Color.RED, Color.BLUE);
    }

    SelectFacesActivity selectFaces() {
        NewMainActivity.CURRENT_MAX_SELECT = 1;
        FaceSwapGallery gallery = GalleryTest.open(FaceSwapGallery.class);
        GalleryTest.tap(gallery, photo);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        SelectFacesActivity select = Robolectric.buildActivity(SelectFacesActivity.class, intent).setup().get();
        // Window focus is delivered by hand and pending work is run afterwards. Callers read the
        // face area's size right away.
        select.onWindowFocusChanged(true);
        idle(100);
        return select;
    }

    /** Adds a face marker and puts it where the user would drag it: centred at (x, y), size side. */
    static WorkAreaView.Img mark(SelectFacesActivity select, float x, float y, float side) {
        select.findViewById(R.id.addFace).performClick();
        FaceArea area = select.findViewById(R.id.faceArea);
        // The marker just added is the last image in the area.
        WorkAreaView.Img marker = area.getImage(area.getNumOfImages() - 1);
        marker.centerX = x;
        marker.centerY = y;
        // Scales the marker uniformly so its height becomes side. For example, a marker image 50
        // high with side 60 gets a scale of 1.2.
        marker.scaleX = marker.scaleY = side / marker.getHeight();
        return marker;
    }

    @Test
    public void twoMarkedFacesComeOutSwappedInTheFinishImage() {
        SelectFacesActivity select = selectFaces();
        FaceArea area = select.findViewById(R.id.faceArea);
        int w = area.getWidth(), h = area.getHeight();
        // The face area must keep the photo's 2:1 shape, within 0.05.
        assertEquals(2f, (float) w / h, 0.05f);
        // Each marker is centred on one colour half and is 0.6 of the height tall.
        mark(select, w / 4f, h / 2f, h * 0.6f);
        mark(select, w * 3 / 4f, h / 2f, h * 0.6f);
        select.findViewById(R.id.next).performClick();
        // Next cuts one face per marker into the singleton.
        assertEquals(2, FaceSwap.getInstance().allFaces.size());

        SwapFacesActivity swap = Robolectric.buildActivity(SwapFacesActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        swap.onWindowFocusChanged(true);
        idle(100);
        // With only two faces the shuffle button is hidden.
        assertEquals(View.GONE, swap.findViewById(R.id.shuffle).getVisibility());
        swap.findViewById(R.id.next).performClick();
        Bitmap swapped = FaceSwap.getInstance().finalImage;
        // After the swap the left quarter is blue and the right three quarters red. The corner at
        // (2, 2), outside both faces, keeps the red background.
        assertEquals(Color.BLUE, swapped.getPixel(swapped.getWidth() / 4, swapped.getHeight() / 2));
        assertEquals(Color.RED, swapped.getPixel(swapped.getWidth() * 3 / 4, swapped.getHeight() / 2));
        assertEquals(Color.RED, swapped.getPixel(2, 2));

        EditorActivity editor = EditorFinishTest.editor(FaceSwapEditorActivity.class, shadowOf(swap).getNextStartedActivity()).get();
        Bitmap result = EditorFinishTest.next(editor);
        // The editor's finish image must keep the swap.
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() / 4, result.getHeight() / 2));
        assertEquals(Color.RED, result.getPixel(result.getWidth() * 3 / 4, result.getHeight() / 2));
    }

    @Test
    public void nextNeedsTwoFacesDeleteRemovesAndZoomGoesOutFirst() {
        SelectFacesActivity select = selectFaces();
        FaceArea area = select.findViewById(R.id.faceArea);
        View tutorial = select.findViewById(R.id.tutorial);
        tutorial.performClick();
        assertEquals(View.GONE, tutorial.getVisibility());
        mark(select, 20, 20, 20);
        select.findViewById(R.id.next).performClick();
        // A single marker is not enough: Next shows the minimum-two-faces toast instead of going
        // on.
        assertEquals(select.getString(R.string.min2FacesMessage), ShadowToast.getTextOfLatestToast());
        mark(select, 60, 20, 20);
        // Delete removes the marker added last, so only the one at x = 20 remains.
        select.findViewById(R.id.deleteFace).performClick();
        assertEquals(1, area.getNumOfImages());
        assertEquals(20f, area.getImage(0).centerX, 0f);

        mark(select, 60, 20, 20);
        area.doubleTapped();
        DoubleTapRelativeLayout container = select.findViewById(R.id.container);
        assertEquals(DoubleTapRelativeLayout.ZOOM, container.getScaleX(), 0f);
        // While zoomed in, the first Next only zooms back to scale 1 and starts nothing; the
        // second Next goes on.
        select.findViewById(R.id.next).performClick();
        assertEquals(1f, container.getScaleX(), 0f);
        assertNull(shadowOf(select).getNextStartedActivity());
        select.findViewById(R.id.next).performClick();
        assertEquals(SwapFacesActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutFacesKeepTheirBoxesAndNoFaceStaysInPlace() {
        SelectFacesActivity select = selectFaces();
        FaceArea area = select.findViewById(R.id.faceArea);
        WorkAreaView.Img first = mark(select, 30, 30, 40);
        WorkAreaView.Img second = mark(select, area.getWidth() - 5, 30, 40); // partly outside the photo
        mark(select, area.getWidth() / 2f, 60, 40);
        // Faces are cut directly, without Next, so all three markers are kept.
        select.getAllCroppedFaces();
        Bitmap face = FaceSwap.getInstance().allFaces.get(0);
        // The first face's bitmap is as wide as its marker box, within 1 pixel. Its transparent
        // corner and red centre show the cut keeps only the marked shape's pixels.
        assertEquals(Math.round(first.getMaxX() - first.getMinX()), face.getWidth(), 1);
        assertEquals(0, Color.alpha(face.getPixel(0, 0)));
        assertEquals(Color.RED, face.getPixel(face.getWidth() / 2, face.getHeight() / 2));
        // The second marker crosses the right edge, so its face is cut off there: width = area
        // width minus the box's left edge.
        assertEquals(area.getWidth() - second.getMinX(), FaceSwap.getInstance().allFaces.get(1).getWidth(), 1);
        for (int i = 0; i < 3; i++)
            assertNotEquals(i, FaceSwap.getInstance().faceProperties.get(i).realPosition);
    }

    @Test
    public void aMarkerDraggedOffThePhotoIsLeftOut() {
        SelectFacesActivity select = selectFaces();
        FaceArea area = select.findViewById(R.id.faceArea);
        mark(select, 30, 30, 40);
        mark(select, 90, 30, 40);
        // The second marker is dragged twice the area's width to the right, leaving the photo
        // entirely.
        EditorFinishTest.drag(area, 90, 30, area.getWidth() * 2, 0);
        select.findViewById(R.id.next).performClick();
        // Only the on-photo marker yields a face, yet Next still opens the swap screen.
        assertEquals(1, FaceSwap.getInstance().allFaces.size());
        assertEquals(SwapFacesActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flipMirrorsTheSelectedFaceInPlace() {
        Bitmap face = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // A 20x10 face with a red left half and a blue right half, so a mirror shows as blue at x
        // = 0.
        for (int x = 0; x < 20; x++) for (int y = 0; y < 10; y++) face.setPixel(x, y, x < 10 ? Color.RED : Color.BLUE);
        FaceSwap.getInstance().allFaces.add(face);
        FaceSwap.getInstance().faceProperties.add(new FaceProperties(20, 10, 50, 40, 1, 1, 0, 40, 60, 35, 45, 1));
        FaceSwap.getInstance().backgroundImage = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Built with no intent, the swap screen works only from the singleton state set above.
        SwapFacesActivity swap = Robolectric.buildActivity(SwapFacesActivity.class).setup().get();
        swap.onWindowFocusChanged(true);
        SwapFaceArea area = swap.findViewById(R.id.swapFaceArea);
        swap.findViewById(R.id.flipX).performClick();
        WorkAreaView.Img flipped = area.getSelectedImage();
        assertTrue(flipped.flipX);
        // After flipX the selected image is flagged, its bitmap is mirrored, its centre is
        // unchanged and no copy is added.
        assertEquals(Color.BLUE, flipped.b.getPixel(0, 0));
        assertEquals(50f, flipped.centerX, 0f);
        assertEquals(1, area.getNumOfImages());
    }
}
