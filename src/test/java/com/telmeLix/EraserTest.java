/*
 * Tests the background eraser flow. The green photo is picked in BgdEraserGallery, its centre is
 * erased in EraseBackgroundActivity, and NewGalleryEraserActivity then chooses what shows through:
 * nothing, a colour, a pattern or another photo. EraserEditorActivity renders the result.
 * eraseTheCentre runs the first three screens, chooseInDialog answers DialogActivity, and finish
 * renders and returns the centre and corner pixels. Several checks read static flags shared
 * between these screens: TelmeLix.backFromEraseBg, EraserController.CURRENT_BACKGROUND and
 * CLICKED_ON_EDIT.
 */
package com.telmeLix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telmeLix.customComponents.WorkAreaView;
import com.telmeLix.galleries.BgdEraserGallery;
import com.telmeLix.galleries.NewGalleryEraserActivity;
import com.telmeLix.galleries.NewMainActivity;
import com.telmeLix.helpers.appHelpers.TelmeLix;
import com.telmeLix.helpers.eraser.EraserController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static com.telmeLix.AppTestSupport.freshAppWithPhotos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    String green, blue;

    @Before
    public void setUp() throws Exception {
        freshAppWithPhotos();
        // A 100x100 all-green JPEG. Lossy decoding explains the tolerance finish allows on the
        // kept colour.
        green = FakeMediaStore.addPhoto(folder.getRoot(), "green.jpg", 100, 100, Color.GREEN, Color.GREEN);
        blue = FakeMediaStore.addPhoto(folder.getRoot(), "blue.png", Color.BLUE);
        // Single pick, so a tap in either gallery starts the next screen without Done.
        NewMainActivity.CURRENT_MAX_SELECT = 1;
    }

    /** Picks the green photo, erases its centre and goes on to the background gallery. */
    NewGalleryEraserActivity eraseTheCentre() {
        BgdEraserGallery gallery = GalleryTest.open(BgdEraserGallery.class);
        GalleryTest.tap(gallery, green);
        EraseBackgroundActivity erase = EditorFinishTest.editor(EraseBackgroundActivity.class, shadowOf(gallery).getNextStartedActivity()).get();
        WorkAreaView area = erase.findViewById(R.id.workArea);
        // A zero-length drag at the work area's centre erases a spot there, which finish later
        // reads at (w / 2, h / 2).
        EditorFinishTest.drag(area, area.getWidth() / 2f, area.getHeight() / 2f, 0, 0);
        erase.findViewById(R.id.next).performClick();
        // The erase screen must still be registered on the app singleton after it moves on.
        assertSame(erase, TelmeLix.getInstance().mEraseBackgroundActivity);
        return GalleryTest.open(NewGalleryEraserActivity.class, shadowOf(erase).getNextStartedActivity());
    }

    /** Chooses the first swatch in DialogActivity, as the gallery's colour or pattern tile opens it. */
    static void chooseInDialog(NewGalleryEraserActivity gallery, int tile) {
        // Callers pass tile 1 for the colour dialog and tile 2 for the pattern dialog; both must
        // open DialogActivity for a result with type -6.
        gallery.onCustomComponentClicked(tile);
        ShadowActivity.IntentForResult dialog = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(-6, dialog.intent.getIntExtra("type", 0));
        DialogActivity choose = Robolectric.buildActivity(DialogActivity.class, dialog.intent).setup().get();
        ((ViewGroup) ((ViewGroup) choose.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first child of the content's first child picks the first swatch, and the
        // dialog must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The result is delivered to the gallery by hand with null data. The choice must therefore
        // already be stored by the dialog, as the pattern test confirms through
        // EraserController.CURRENT_BACKGROUND.
        shadowOf(gallery).receiveResult(dialog.intent, Activity.RESULT_OK, null);
    }

    /** The finish image's centre (erased) and corner (kept), through the eraser's editor. */
    static int[] finish(Activity gallery) {
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EraserEditorActivity.class.getName(), intent.getComponent().getClassName());
        Bitmap result = EditorFinishTest.next(EditorFinishTest.editor(EraserEditorActivity.class, intent).get());
        int w = result.getWidth(), h = result.getHeight();
        // The top-centre pixel lies outside the erased spot.
        int kept = result.getPixel(w / 2, 3); // the JPEG's green, give or take its rounding
        // The kept pixel must be opaque and green above 250, with red plus blue below 10, to allow
        // for JPEG rounding.
        assertTrue(Integer.toHexString(kept), Color.alpha(kept) == 255 && Color.green(kept) > 250 && Color.red(kept) + Color.blue(kept) < 10);
        // Returns {centre, corner at (3, 3)}.
        return new int[]{result.getPixel(w / 2, h / 2), result.getPixel(3, 3)};
    }

    @Test
    public void withNoBackgroundTheErasedPartStaysClear() {
        NewGalleryEraserActivity gallery = eraseTheCentre();
        // Tile 0 chooses no background directly, without a dialog.
        gallery.onCustomComponentClicked(0);
        assertEquals(0, Color.alpha(finish(gallery)[0]));
    }

    @Test
    public void aChosenColourShowsThroughTheErasedPart() {
        NewGalleryEraserActivity gallery = eraseTheCentre();
        chooseInDialog(gallery, 1);
        // The erased centre must equal the first DialogActivity.COLORS entry exactly, with no
        // tolerance.
        assertEquals(DialogActivity.COLORS[0], finish(gallery)[0]);
    }

    @Test
    public void aChosenPatternShowsThroughTheErasedPart() {
        NewGalleryEraserActivity gallery = eraseTheCentre();
        chooseInDialog(gallery, 2);
        assertEquals(R.drawable.pattern_dots, EraserController.CURRENT_BACKGROUND);
        int centre = finish(gallery)[0];
        // Either of the two accepted colours passes, since the dots pattern may place either one
        // at the centre.
        assertTrue(Integer.toHexString(centre), centre == Color.rgb(0xFF, 0xF5, 0x9D) || centre == Color.rgb(0xF0, 0x62, 0x92));
    }

    @Test
    public void aPickedPhotoShowsThroughTheErasedPart() {
        NewGalleryEraserActivity gallery = eraseTheCentre();
        // Tapping a photo in the eraser gallery makes it the background and, with single pick,
        // goes on at once.
        GalleryTest.tap(gallery, blue);
        assertEquals(Color.BLUE, finish(gallery)[0]);
    }

    @Test
    public void editingTheBackgroundReopensTheGalleryAndShowsTheNewChoice() {
        NewGalleryEraserActivity gallery = eraseTheCentre();
        gallery.onCustomComponentClicked(0);
        EraserEditorActivity editor = EditorFinishTest.editor(EraserEditorActivity.class, shadowOf(gallery).getNextStartedActivity()).get();
        ((LinearLayout) editor.findViewById(R.id.options)).findViewWithTag(EraserEditorActivity.EDIT_BACKGROUND).performClick();
        // The edit option must raise CLICKED_ON_EDIT before the gallery is reopened for a result.
        assertTrue(EraserController.CLICKED_ON_EDIT);
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        NewGalleryEraserActivity again = GalleryTest.open(NewGalleryEraserActivity.class, edit.intent);
        // Earlier intents are cleared so the null check below sees only what the tap started.
        shadowOf(again).clearNextStartedActivities();
        GalleryTest.tap(again, blue);
        // When reached through edit, a tap finishes the gallery with a result instead of starting
        // another editor.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        // The gallery's result is handed back to the editor by hand. Rendering must then show the
        // new blue background, and the flag must be reset.
        shadowOf(editor).receiveResult(edit.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        Bitmap result = EditorFinishTest.next(editor);
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        assertFalse(EraserController.CLICKED_ON_EDIT);
    }

    @Test
    public void backFromTheEraserReturnsToTheGallery() {
        BgdEraserGallery gallery = GalleryTest.open(BgdEraserGallery.class);
        GalleryTest.tap(gallery, green);
        // The single tap both starts the eraser and finishes the gallery.
        assertTrue(gallery.isFinishing());
        EraseBackgroundActivity erase = EditorFinishTest.editor(EraseBackgroundActivity.class, shadowOf(gallery).getNextStartedActivity()).get();
        erase.onBackPressed();
        // Back finishes the eraser, sets backFromEraseBg and restarts BgdEraserGallery.
        assertTrue(erase.isFinishing() && TelmeLix.backFromEraseBg);
        assertEquals(BgdEraserGallery.class.getName(), shadowOf(erase).getNextStartedActivity().getComponent().getClassName());
    }
}
