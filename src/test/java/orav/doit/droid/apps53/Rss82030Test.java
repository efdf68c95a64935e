/*
 * Runs the launcher activity against a served rss.xml. It checks the fetch the activity requests,
 * the refresh spinner, the grid contents, the stored channel row, the refresh triggers, and how a
 * tap and a long press are handled. Services the activity starts are not run on their own under
 * Robolectric, so each test runs them with runNextService or runService, which is when entries
 * reach the grid.
 */
package orav.doit.droid.apps53;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static orav.doit.droid.apps53.TestSupport.*;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.standin.licensing.LicenseServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Rss82030Test {

    /**
     * This holds the address of the served feed, which the activity's fetch must request.
     */
    private String url;

    @Before
    public void serveFeed() throws Exception {
        url = feed("rss.xml");
    }

    /**
     * The refresh item doubles as the spinner, and its action view is expanded while a fetch runs.
     */
    private static MenuItem refreshItem(Rss82030 activity) {
        return menu(activity).findItem(R.id.refresh);
    }

    @Test
    public void launchFetchesTheFeedAndShowsItsEntries() throws Exception {
        final Rss82030 activity = Robolectric.buildActivity(Rss82030.class).setup().get();
        // The spinner shows on the service's start broadcast, and stops on its end one.
        app().sendBroadcast(new Intent("orav.doit.droid.apps53.intent.action.FEED_STARTING").putExtra("URL", url));
        // Receivers run on the main looper, so it is idled before the check.
        shadowOf(getMainLooper()).idle();
        assertTrue(refreshItem(activity).isActionViewExpanded());

        // The ad area stays hidden on this screen.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());

        final Intent fetch = runNextService();
        assertEquals(url, fetch.getStringExtra("URL"));
        assertTrue(fetch.getBooleanExtra("MEDIA_SUPPORT", false));
        // The launcher asks the service to keep entries that are missing from the feed.
        assertFalse(fetch.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", true));
        // Running the service sends its end broadcast, which collapses the spinner.
        assertFalse(refreshItem(activity).isActionViewExpanded());

        final RecyclerView grid = grid(activity, 3);
        assertEquals("Harbour at dawn", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());

        final Cursor channels = app().getContentResolver().query(FeedContract.Channels.CONTENT_URI, null, null, null, null);
        assertEquals(1, channels.getCount());
        channels.moveToFirst();
        // The service was given the id of the channel row that the activity created for the url.
        assertEquals(fetch.getLongExtra("CHANNEL_ID", -1), channels.getLong(channels.getColumnIndexOrThrow("_id")));
        // The fetch stamped the channel's last_update.
        assertFalse(channels.getString(channels.getColumnIndexOrThrow("last_update")).isEmpty());

        // A second start within five minutes finds the same channel, fresh.
        Robolectric.buildActivity(Rss82030.class).setup();
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(1, app().getContentResolver().query(FeedContract.Channels.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void refreshForcesAFetchUnlessOneRuns() throws Exception {
        final Rss82030 activity = Robolectric.buildActivity(Rss82030.class).setup().get();
        final Intent running = shadowOf(app()).getNextStartedService();
        // A fetch is already pending, so refresh starts nothing.
        activity.onOptionsItemSelected(refreshItem(activity));
        assertNull(shadowOf(app()).getNextStartedService());

        // Once that fetch has run, refresh starts a new one even though the channel is fresh.
        runService(running);
        activity.onOptionsItemSelected(refreshItem(activity));
        runNextService();

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_container);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertEquals(url, shadowOf(app()).getNextStartedService().getStringExtra("URL"));
    }

    @Test
    public void tappingAnEntryIsRefusedByTheLicenceCheck() throws Exception {
        final Rss82030 activity = Robolectric.buildActivity(Rss82030.class).setup().get();
        runNextService();
        // Tapping the second tile goes through the licence check, which refuses here, so no
        // activity starts and only the server's message shows.
        grid(activity, 3).getChildAt(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(LicenseServer.check(activity.getPackageName()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSharesTheEntryLink() throws Exception {
        final Rss82030 activity = Robolectric.buildActivity(Rss82030.class).setup().get();
        runNextService();
        // A long press shares through a chooser, and the text is the second entry's link followed
        // by a colon and a space with nothing after.
        grid(activity, 3).getChildAt(1).performLongClick();
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:18053/photos/2: ", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
