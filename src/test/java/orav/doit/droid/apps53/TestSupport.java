/*
 * Helpers that the Robolectric tests share. They reach the test Application and start the loopback
 * feed server, building sample feed URLs from the app's own feed URL resource. They build
 * RssService fetch intents and run them on the test thread, add channels and read entries through
 * the content provider, and idle the main looper until a condition holds. runNextService consumes
 * service starts that the app has already requested, so it must follow code that calls
 * startService.
 */
package orav.doit.droid.apps53;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.standin.feeds.FeedServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The host's parts the tests play: the feed server, the recorded service starts, the waits. */
final class TestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A sample feed's URL on the stand-in feed server, which this starts. */
    static String feed(String name) throws Exception {
        // The server listens on this URL's port. Replacing "rss.xml" points at another sample file
        // on the same server. FeedServer.start returns at once after its first call.
        final String url = app().getString(R.string.Rss82030_rss_feed_url);
        FeedServer.start(url);
        return url.replace("rss.xml", name);
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about 5 seconds, and idles the main looper each
     * round so posted work runs. It returns quietly when the limit passes, so callers must assert
     * the condition themselves. A condition that is already true returns without sleeping.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Runs a service start as Android would, then lets the main thread take its messages. */
    static void runService(Intent intent) {
        // create() runs the service's onCreate, then onHandleIntent runs directly on the test
        // thread, so the fetch has finished when this returns.
        Robolectric.buildIntentService(RssService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(getMainLooper()).idle();
    }

    static Intent runNextService() {
        // Takes the oldest start recorded on the shadow application; each recorded start is taken
        // only once.
        final Intent intent = shadowOf(app()).getNextStartedService();
        runService(intent);
        return intent;
    }

    static Intent fetch(String url, long channelId) {
        // A fetch with media support on, keeping items that are no longer in the feed.
        return new Intent(app(), RssService.class).putExtra("URL", url).putExtra("CHANNEL_ID", channelId)
                .putExtra("MEDIA_SUPPORT", true).putExtra("REMOVE_ITEMS_NOT_IN_FEED", false);
    }

    static long addChannel(String url) {
        final ContentValues values = new ContentValues();
        values.put("title", url);
        values.put("link", url);
        // parseId reads the new row's id from the end of the inserted URI; the URL serves as both
        // title and link.
        return ContentUris.parseId(app().getContentResolver().insert(FeedContract.Channels.CONTENT_URI, values));
    }

    static Cursor entries(long channelId) {
        // Rows come back ordered by _id.
        return app().getContentResolver().query(FeedContract.Entries.CONTENT_URI, null, "channel_id=?",
                new String[] { String.valueOf(channelId) }, "_id");
    }

    static RecyclerView grid(Rss82030 activity, int cells) throws InterruptedException {
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Waits for exactly that many laid-out children; any other count waits out the full limit.
        idleUntil(() -> grid.getChildCount() == cells);
        return grid;
    }

    /** The options menu of an AppCompat screen, from the action bar's menu view. */
    static Menu menu(android.app.Activity activity) {
        // Needs an action bar menu view somewhere in the window, since getMenu is called on
        // whatever findMenu returns.
        return findMenu(activity.getWindow().getDecorView()).getMenu();
    }

    private static ActionMenuView findMenu(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        // Depth-first search in child order, returning the first match; the instanceof test stops
        // plain views from entering the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final ActionMenuView found = findMenu(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
