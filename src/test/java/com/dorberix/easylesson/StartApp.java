/*
 * Runs the app from its launcher activity and lets three seconds of main-looper time pass for the
 * splash. It then builds whichever activity the launcher started, using that intent. The resulting
 * window is laid out at 480x800, drawn into a bitmap and written as a PNG under target/, and the
 * screen's class name is printed. Native graphics mode makes the canvas produce real pixels.
 */
package com.dorberix.easylesson;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): opens LauncherActivity against the server stand-in, runs through the splash
 * animation to the next screen, prints its class and saves a screenshot of it under target/.
 * Run with: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances the main looper's clock so the splash's delayed steps run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(launcher);
        // The class is resolved by name from the intent, so the test follows whatever screen the
        // launcher chose.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // An always-true condition idles the main looper once, letting posted work finish before
        // drawing.
        waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Forces the 480x800 size on the decor view so the drawing fills the bitmap exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + screen.getClass().getName()
                + " (screenshot: target/start-screen.png)");
    }
}
