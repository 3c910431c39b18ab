/*
 * Launches the app's launcher activity under Robolectric with native graphics, lays its window out
 * at a fixed 480 by 800 size and draws it into a bitmap saved as a PNG. It then checks that the
 * launcher is MainActivity and that its toolbar shows the app name.
 */
package com.symezo.app.shoppinglist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: does the host's part, starting the manifest's launcher activity with App, and saves
 * a picture of its screen as target/screen.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the launcher only by class name, so forName plus asSubclass
        // turns it into an Activity class that buildActivity accepts; a non-activity class would
        // fail here with ClassCastException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs work posted to the main looper during setup, so the drawing shows the settled
        // screen.
        ShadowLooper.idleMainLooper();

        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs force the window to 480 by 800; layout and createBitmap use the same
        // numbers, so the drawing fills the bitmap edge to edge.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The assertions come after the PNG is written, so the picture is saved even when they
        // fail.
        assertEquals(MainActivity.class, activity.getClass());
        assertEquals(app.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }
}
