/*
 * Robolectric tests of small view helpers: the scrim frame that paints over window insets, menu
 * icon tinting, a runnable that starts an activity, and the grid spacing decoration. drawn records
 * each drawRect call through a Canvas subclass, so the scrim test compares rectangles rather than
 * pixels. Each test builds its views fresh on the test Application.
 */
package orav.doit.droid.apps53;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orav.doit.droid.apps53.TestSupport.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on Robolectric so that Android framework classes work on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** Draws the layout and gives the rectangles it filled. */
    private static List<Rect> drawn(ScrimInsetsFrameLayout layout) {
        final List<Rect> rects = new ArrayList<>();
        // Only the drawRect(Rect, Paint) overload is captured, and each rectangle is stored as a
        // copy so later changes to the passed Rect leave the list intact.
        layout.draw(new Canvas() {
            @Override
            public void drawRect(Rect rect, Paint paint) {
                rects.add(new Rect(rect));
            }
        });
        return rects;
    }

    @Test
    public void scrimIsDrawnOverTheInsetsOnceBothAreThere() {
        final ScrimInsetsFrameLayout scrim = new ScrimInsetsFrameLayout(app(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#80000000").build());
        // Fixed 100 by 200 bounds give the expected rectangles set numbers.
        scrim.layout(0, 0, 100, 200);
        // Before it has any insets, the layout skips drawing.
        assertTrue(scrim.willNotDraw());
        assertTrue(drawn(scrim).isEmpty());

        // Insets are left 5, top 10, right 6, bottom 20. Top strip: 0..100 by 0..10. Bottom:
        // 200-20=180 to 200. Left: 0..5 between 10 and 180. Right: 100-6=94 to 100. The order
        // asserted is top, bottom, left, right.
        assertTrue(scrim.fitSystemWindows(new Rect(5, 10, 6, 20)));
        assertFalse(scrim.willNotDraw());
        final List<Rect> rects = drawn(scrim);
        assertEquals(List.of(new Rect(0, 0, 100, 10), new Rect(0, 180, 100, 200), new Rect(0, 10, 5, 180),
                new Rect(94, 10, 100, 180)), rects);

        // Without the insetForeground attribute, insets alone don't turn drawing on.
        final ScrimInsetsFrameLayout bare = new ScrimInsetsFrameLayout(app(), Robolectric.buildAttributeSet().build());
        bare.fitSystemWindows(new Rect(5, 10, 6, 20));
        assertTrue(bare.willNotDraw());
        assertTrue(drawn(bare).isEmpty());
    }

    @Test
    public void tintingMutatesACopyAndLeavesItemsWithoutIcons() {
        // Drawables loaded from the same resource share one ConstantState unless one of them is
        // mutated. A fresh load therefore differs from the tinted icon only if tinting mutated
        // that icon.
        final Drawable icon = app().getResources().getDrawable(R.drawable.ic_share_black_24dp, null);
        final RoboMenuItem item = new RoboMenuItem(R.id.share);
        item.setIcon(icon);
        MenuIconTinter.tintMenuItem(item, 0xFFFF0000);
        final Drawable shared = app().getResources().getDrawable(R.drawable.ic_share_black_24dp, null);
        assertNotSame(shared.getConstantState(), item.getIcon().getConstantState());

        // An item without an icon stays without one, and a null item must not throw.
        final RoboMenuItem bare = new RoboMenuItem(R.id.refresh);
        MenuIconTinter.tintMenuItem(bare, 0xFFFF0000);
        assertNull(bare.getIcon());
        MenuIconTinter.tintMenuItem(null, 0xFFFF0000);
    }

    @Test
    public void runnableStartsItsIntentWhenRun() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Runnable start = new StartActivityRunnable(activity, new Intent(Intent.ACTION_VIEW));
        // Building the runnable alone starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        start.run();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * At xxhdpi (density 3), the asserted 6 px works out as 6 / 3 = 2 dp.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void gridSpacingPadsTheGridAndEachCell() {
        final RecyclerView grid = new RecyclerView(app());
        final Rect offsets = new Rect();
        // Only this call is given the grid, so the padding asserts below show that getItemOffsets
        // also pads the RecyclerView.
        new SpacingItemDecoration(app()).getItemOffsets(offsets, new View(app()), grid, new RecyclerView.State());
        assertEquals(new Rect(6, 6, 6, 6), offsets);
        assertEquals(6, grid.getPaddingLeft());
        assertEquals(6, grid.getPaddingBottom());
        // Clip-to-padding is off, so cells can draw into the grid's padding.
        assertFalse(grid.getClipToPadding());
    }
}
