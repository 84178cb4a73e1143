/*
 * Starts the app's launcher activity under Robolectric with native graphics, waits for its
 * thumbnails to load, draws the window into a PNG at target/app.png and prints the activity name,
 * action bar title and thumbnail count.
 */
package com.mivorio.dev230101.app313857;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the host starts the launcher activity that the manifest names, lays it out,
 * writes a PNG of its window to target/app.png and prints what it shows. Not in the default run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the test follows
        // whichever activity the manifest names rather than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so the decor view
        // is laid out before its width and height are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Thumbnails decode off the main thread, so the main looper is drained first; otherwise
        // the PNG would show empty cells.
        Tests.loadImages();
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The view under R.id.recycler keeps a GridView as its first child, and that grid's
        // adapter gives the thumbnail count.
        GridView grid = (GridView) ((ViewGroup) activity.findViewById(R.id.recycler)).getChildAt(0);
        System.out.println(activity.getClass().getSimpleName() + " \"" + activity.getActionBar().getTitle()
                + "\": " + grid.getAdapter().getCount() + " thumbnails; window written to target/app.png");
    }
}
