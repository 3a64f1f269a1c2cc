/*
 * Drives each effect tool end to end under Robolectric with native graphics. setUp starts a fresh
 * app and adds three photos to FakeMediaStore. edit picks the given photos in a tool's gallery and
 * builds whichever editor activity the gallery's started intent names. Each test then renders the
 * finish image through EditorFinishTest.next and checks chosen pixels, either exactly, with grey,
 * or with near's per-channel tolerance.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.widget.SeekBar;

import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.galleries.BlenderGallery;
import com.telmeLix.galleries.ColorSplashGallery;
import com.telmeLix.galleries.MirrorGallery;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.galleries.PipGallery;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.telmeLix.AppTestSupport.freshAppWithPhotos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each effect editor from its gallery's Done to the finish screen's image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectEditorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * halves is 80x60 with a red left half and a blue right half; red and blue are 64x64
     * single-colour photos.
     */
    String halves, red, blue;

    @Before
    public void setUp() throws Exception {
        freshAppWithPhotos();
        halves = FakeMediaStore.addPhoto(folder.getRoot(), "halves.png", 80, 60, Color.RED, Color.BLUE);
        red = FakeMediaStore.addPhoto(folder.getRoot(), "red.png", Color.RED);
        blue = FakeMediaStore.addPhoto(folder.getRoot(), "blue.png", Color.BLUE);
    }

    /** Picks the photos in the tool's gallery and opens the editor its Done starts. */
    static EditorActivity edit(Class<? extends NewMainActivity> gallery, String... photos) throws Exception {
        // The selection limit equals the photo count. A single pick therefore goes on at its first
        // tap, while two or more need the Done button.
        NewMainActivity.CURRENT_MAX_SELECT = photos.length;
        NewMainActivity screen = GalleryTest.open(gallery);
        for (String photo : photos) GalleryTest.tap(screen, photo);
        // With one photo the tap has already started the editor, so Done is clicked only for
        // multi-photo picks.
        if (photos.length > 1) screen.findViewById(R.id.btnGalleryOk).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The editor class is taken from the started intent, so whichever editor the gallery chose
        // is the one tested. asSubclass throws ClassCastException if that class is not an
        // EditorActivity.
        return EditorFinishTest.editor(Class.forName(intent.getComponent().getClassName()).asSubclass(EditorActivity.class), intent).get();
    }

    /**
     * True when red, green and blue are equal, meaning the pixel has no hue; alpha is not checked.
     */
    static boolean grey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    /**
     * Checks the blue (shift 0), green (shift 8) and red (shift 16) bytes, each within 2, and
     * ignores alpha. For example, an expected 0x800000 against an actual 0x7F0000 passes, because
     * red differs by 1. The actual pixel in hex is the failure message.
     */
    static void near(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8)
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 2);
    }

    @Test
    public void mirrorReflectsTheLeftHalfOntoTheRight() throws Exception {
        EditorActivity editor = edit(MirrorGallery.class, halves);
        assertTrue(editor instanceof MirrorEditorActivity);
        Bitmap result = EditorFinishTest.next(editor);
        int middle = result.getHeight() / 2;
        // Near both edges at mid height the pixel is red, although the photo's right half is blue,
        // so the left half must be reflected onto the right.
        assertEquals(Color.RED, result.getPixel(3, middle));
        assertEquals(Color.RED, result.getPixel(result.getWidth() - 3, middle));
    }

    @Test
    public void pictureInPictureFramesThePhotoOnItsDimmedSelf() throws Exception {
        // A 400x400 all-red photo, so any non-red pixel in the result comes from the effect
        // itself.
        EditorActivity editor = edit(PipGallery.class, FakeMediaStore.addPhoto(folder.getRoot(), "big.png", 400, 400, Color.RED, Color.RED));
        Bitmap result = EditorFinishTest.next(editor);
        int side = result.getWidth();
        // The corner is expected at about half brightness, rgb(128, 0, 0), while the framed copy
        // at the centre stays pure red.
        near(Color.rgb(128, 0, 0), result.getPixel(3, 3));
        assertEquals(Color.RED, result.getPixel(side / 2, side / 2));
        // (1 - INNER) / 2 is the inner photo's left margin as a fraction of the side. Stepping
        // back half of FRAME from it lands inside the white frame band.
        assertEquals(Color.WHITE, result.getPixel((int) (side * ((1 - PipEditorActivity.INNER) / 2 - PipEditorActivity.FRAME / 2)), side / 2));
    }

    @Test
    public void blenderLaysTheSecondPhotoOverTheFirstAtTheSliderOpacity() throws Exception {
        EditorActivity editor = edit(BlenderGallery.class, red, blue);
        Bitmap result = EditorFinishTest.next(editor);
        // With the slider untouched, blue over red gives about rgb(127, 0, 128), an even mix
        // within near's tolerance of 2.
        near(Color.rgb(127, 0, 128), result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        ((SeekBar) editor.findViewById(R.id.seekBar)).setProgress(255);
        // The result is rendered again after the slider change. At 255 the second photo covers the
        // first completely, so the pixel is pure blue.
        assertEquals(Color.BLUE, EditorFinishTest.next(editor).getPixel(5, 5));
    }

    @Test
    public void colourSplashIsGreyButWhereTheFingerPaints() throws Exception {
        EditorActivity editor = edit(ColorSplashGallery.class, halves);
        WorkAreaView area = editor.findViewById(R.id.workArea);
        int y = area.getHeight() / 2;
        // A zero-length drag at x = 10 paints one spot inside the red half. The result is then
        // read at the same work-area coordinates.
        EditorFinishTest.drag(area, 10, y, 0, 0);
        Bitmap result = EditorFinishTest.next(editor);
        // The painted spot keeps its red. The unpainted quarter-width point in the red half and
        // the point near the right edge in the blue half both come out grey.
        assertEquals(Color.RED, result.getPixel(10, y));
        assertTrue(grey(result.getPixel(area.getWidth() / 4, y)));
        assertTrue(grey(result.getPixel(area.getWidth() - 10, y)));
    }
}
