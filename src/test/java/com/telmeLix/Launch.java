/*
 * Starts the launcher activity under Robolectric with native graphics rendering. It then runs the
 * main looper's posted work for five simulated seconds and prints the tool grid, with its adapter
 * count and the content description of each laid-out tile. Finally it draws the whole window into
 * a bitmap and writes that bitmap as a PNG file.
 */
package com.telmeLix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): UIApplication and the launcher NewStartActivity under Robolectric,
 * as a device starts them. Prints the tools on the start screen and saves it as
 * target/start-screen.png. Run with: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        ActivityController<NewStartActivity> controller = Robolectric.buildActivity(NewStartActivity.class).setup();
        NewStartActivity activity = controller.get();
        // idleFor advances the paused main looper's clock, so delayed work posted during setup
        // runs before the screen is read; StartScreenTest shows the loading overlay is hidden by
        // such work within three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        RecyclerView grid = activity.findViewById(R.id.optionsGridView);
        System.out.println("Start screen of " + activity.getString(R.string.app_name) + ": " + grid.getAdapter().getItemCount() + " tools");
        // getItemCount counts every tool, but only children laid out right now are listed, so this
        // list can be shorter than the printed count.
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println("  " + (i + 1) + ". " + grid.getChildAt(i).getContentDescription());
        View screen = activity.getWindow().getDecorView();
        // The decor view's size comes from the layout done during setup; a width or height of zero
        // would make createBitmap throw an IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        // The path is relative to the working directory, so the target folder must already exist
        // there or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value 100 has no effect for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
