/*
 * Opens the entry pager the way a grid item click does, then checks paging, page bodies, time
 * text, menu choice, sharing and the home button. Each test starts from three entries in one
 * channel, inserted straight through the content resolver in @Before. The start helper then idles
 * until the pager adapter has loaded the expected number of pages, because the cursor arrives
 * asynchronously. A test may swap in a new channel before opening, since open reads the channel
 * field each time.
 */
package orav.doit.droid.apps53;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orav.doit.droid.apps53.TestSupport.*;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.standin.ads.BannerView;
import com.standin.licensing.LicenseServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RSSClassicContentActivityTest {

    /**
     * This is the id of the channel the entries belong to, which open passes as CHANNELID.
     */
    private long channel;

    /**
     * Writes one entry row with the fields the pager reads its title, body and time from; a null
     * argument is stored as SQL null.
     */
    private void add(String title, String link, String content, String description, String summary, String pubdate, String updated) {
        final ContentValues values = new ContentValues();
        values.put("channel_id", channel);
        values.put("title", title);
        values.put("link", link);
        values.put("content", content);
        values.put("description", description);
        values.put("summary", summary);
        values.put("pubdate", pubdate);
        values.put("last_update", updated);
        app().getContentResolver().insert(FeedContract.Entries.CONTENT_URI, values);
    }

    @Before
    public void addEntries() {
        channel = addChannel("http://a/feed");
        // The three entries exercise the body fallback: the first has content, the second has
        // empty content and a description, and the third has only a summary.
        add("One", "http://a/1", "<p>content</p>", "description", "summary", "Mon, 14 Dec 2026 06:30:00 GMT", "2026-12-01 00:00:00.000");
        // This entry has no pubdate, which is why its page's time text comes out empty.
        add("Two", "http://a/2", "", "<p>description</p>", "summary", null, "2026-12-10 00:00:00.000");
        // This entry has an empty title and an ISO-style date, unlike the first entry's RFC 822
        // form.
        add("", "http://a/3", null, null, "summary", "2026-12-14T12:00:00Z", "2026-12-10 00:00:00.000");
    }

    /** The intent RSSActivityBase.onItemClick builds for the entry at the position. */
    private Intent open(int position, boolean openLinkInApp, boolean onlyInFeed) {
        // ThemeResourceId and UP_INTENT give the activity its theme and parent, and both suppress
        // flags are false so the banner gets placed.
        return new Intent(app(), RSSClassicContentActivity.class).putExtra("OPEN_LINK_IN_APP", openLinkInApp)
                .putExtra("POSITION", position).putExtra("CHANNELID", channel).putExtra("FEED_LIST_ACTIVITY_TITLE", "Photo Feed")
                .putExtra("SUPPRESS_ADMOB", false).putExtra("SUPPRESS_ADS", false)
                .putExtra("UP_INTENT", new Intent(app(), Rss82030.class)).putExtra("ONLY_SHOW_ITEMS_IN_FEED", onlyInFeed)
                .putExtra("ThemeResourceId", R.style.ActivityTheme_Rss82030);
    }

    private static RSSClassicContentActivity start(Intent intent, int pages) throws InterruptedException {
        final RSSClassicContentActivity activity = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        // The test idles on the adapter's count rather than returning straight after setup,
        // because the pages come from a cursor that loads later.
        idleUntil(() -> activity.pagerAdapter.getCount() == pages);
        return activity;
    }

    @Test
    public void pagesThroughTheChannelFromThePosition() throws Exception {
        final RSSClassicContentActivity activity = start(open(1, false, false), 3);
        // POSITION 1 opens on the second page while the adapter still holds all three.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Photo Feed", activity.getSupportActionBar().getTitle());
        // Ads are not suppressed, so a banner is the first child of the ad layout.
        assertTrue(((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof BannerView);

        final String[] bodies = { "<p>content</p>", "<p>description</p>", "summary" };
        for (int i = 0; i < 3; i++) {
            // This reads the arguments of the fragment the adapter makes for each position.
            final Bundle page = activity.pagerAdapter.getItem(i).getArguments();
            // The body falls back from content to description to summary, and an empty content
            // string counts as missing, as entry two shows.
            assertEquals(bodies[i], page.getString("bodyText"));
            // Only entry two, which has no pubdate, gets empty time text, so both date formats
            // yield a delta.
            assertEquals(i == 1, page.getString("timeDeltaText").isEmpty());
        }
        // The attached fragments are matched to their entries by title, since their order in the
        // manager need not follow page order.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            final WebView web = (WebView) fragment.getView().findViewById(R.id.web_view);
            final int page = java.util.List.of("One", "Two", "").indexOf(fragment.getArguments().getString("title"));
            // Each web view must have received exactly its page's body through
            // loadDataWithBaseURL.
            assertEquals(bodies[page], shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void onlyItemsInTheFeedAreThoseOfTheLastRefresh() throws Exception {
        // The stored refresh date falls after the first entry's last_update and before the other
        // two. With ONLY_SHOW_ITEMS_IN_FEED, only the two later entries remain, and "Two" comes
        // first.
        app().getSharedPreferences("orav.doit.droid.apps53.RssRefreshDates", 0).edit()
                .putString(String.valueOf(channel), "2026-12-05 00:00:00.000").commit();
        // Position 0 now means the first remaining entry.
        final RSSClassicContentActivity activity = start(open(0, false, true), 2);
        assertEquals(2, activity.pagerAdapter.getCount());
        activity.pagerAdapter.getCursor().moveToFirst();
        // In the pager cursor, column 1 holds the title.
        assertEquals("Two", activity.pagerAdapter.getCursor().getString(1));
    }

    @Test
    public void menuOffersRefreshOnlyForLinksInTheAppAndSharesTitleAndLink() throws Exception {
        final RSSClassicContentActivity activity = start(open(0, false, false), 3);
        // The refresh item appears only when links open in the app.
        assertNull(menu(activity).findItem(R.id.refresh));
        assertNotNull(menu(activity).findItem(R.id.share));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // Sharing sends the title, a colon and space, then the link.
        assertEquals("One: http://a/1", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        final RSSClassicContentActivity inApp = start(open(2, true, false), 3);
        assertNotNull(menu(inApp).findItem(R.id.refresh));
        inApp.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        // An empty title leaves only the link, with no separator.
        assertEquals("http://a/3", shadowOf(inApp).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upGoesThroughTheLicenceCheck() throws Exception {
        final RSSClassicContentActivity activity = start(open(0, false, false), 3);
        // Home goes through the licence check, which refuses here, so nothing starts and the
        // server's message shows as a toast.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(LicenseServer.check(activity.getPackageName()), ShadowToast.getTextOfLatestToast());

        // Without an up intent, home shares nothing.
        final Intent noUp = open(0, false, false);
        noUp.removeExtra("UP_INTENT");
        final RSSClassicContentActivity withoutUp = start(noUp, 3);
        withoutUp.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNull(shadowOf(withoutUp).getNextStartedActivity());
    }

    @Test
    public void menuBuildsForAnEmptyChannelAndAnEntryWithoutLink() throws Exception {
        // This is a fresh channel with no entries, and the activity is built directly because
        // start would wait for a page count.
        channel = addChannel("http://a/empty");
        final RSSClassicContentActivity empty = Robolectric.buildActivity(RSSClassicContentActivity.class, open(0, true, false)).setup().get();
        // The test waits for the cursor instead of a count, since an empty channel has zero pages.
        idleUntil(() -> empty.pagerAdapter.getCursor() != null);
        // Even with links opening in the app, having no entry means the no-refresh menu is chosen.
        assertEquals(R.menu.rss_content_options_menu_no_refresh, empty.getMenuResId());

        add("No link", null, "", "", "", null, "2026-12-10 00:00:00.000");
        // A lone entry with a null link also gets the no-refresh menu.
        assertEquals(R.menu.rss_content_options_menu_no_refresh, start(open(0, true, false), 1).getMenuResId());
    }
}
