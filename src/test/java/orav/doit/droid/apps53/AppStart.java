/*
 * Drives the launcher end to end under Robolectric with native graphics so real pixels are drawn.
 * The feed is served before the activity is built, and the fetch service that the launch starts is
 * then run by hand so entries reach the grid. After the grid fills, the titles are printed and the
 * decor view is rendered twice into one bitmap.
 */
package orav.doit.droid.apps53;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static orav.doit.droid.apps53.TestSupport.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: opens the launcher against the stand-in feed server, runs the fetch the
 * app asks for, prints the titles the grid shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        feed("rss.xml");
        final Rss82030 activity = Robolectric.buildActivity(Rss82030.class).setup().get();
        runNextService();
        // The 3 matches the three entries that rss.xml carries.
        final RecyclerView grid = grid(activity, 3);
        idleUntil(() -> false); // gives the image loads time to arrive
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        }
        final View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps alpha for the faded
        // images.
        final Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The images fade in from the first time they are drawn.
        screen.draw(new Canvas(shot));
        // Advancing the main looper one second lets the fade finish, so the second draw paints the
        // images at full strength over the first.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, so target must exist there, and the
        // stream closes even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
