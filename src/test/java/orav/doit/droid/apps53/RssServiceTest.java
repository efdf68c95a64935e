/*
 * Runs the feed service directly on served files and checks what lands in the provider. It covers
 * fields from RSS, Atom and RDF, a file named unknown.xml and a feed served under gzip/. It also
 * checks the start and end broadcasts, the stored refresh date, pruning of old entries, error
 * toasts, and the FLICKR_ACTIVITY path. Most tests go through fetched, which serves a file, makes
 * its channel and runs one fetch.
 */
package orav.doit.droid.apps53;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orav.doit.droid.apps53.TestSupport.*;

import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {

    /**
     * Drains the cursor from its current position, so calling it after moveToFirst skips the first
     * row and always leaves the cursor past the end.
     */
    private static List<String> column(Cursor cursor, String name) {
        final List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    /**
     * Returns the channel id so callers can read that channel's entries.
     */
    private static long fetched(String name) throws Exception {
        final String url = feed(name);
        final long channel = addChannel(url);
        runService(fetch(url, channel));
        return channel;
    }

    @Test
    public void eachFormatLandsItsEntries() throws Exception {
        // Rows come back in the order of the feed.
        final Cursor rss = entries(fetched("rss.xml"));
        assertEquals(List.of("Harbour at dawn", "Old town roofs", "Forest path"), column(rss, "title"));
        rss.moveToFirst();
        assertEquals("http://localhost:18053/photos/1", rss.getString(rss.getColumnIndexOrThrow("link")));
        assertEquals("Boats in the morning light.", rss.getString(rss.getColumnIndexOrThrow("description")));
        // The content column keeps the item's markup.
        assertTrue(rss.getString(rss.getColumnIndexOrThrow("content")).contains("<b>morning</b>"));
        // The pubdate is stored as the feed's text, not reformatted.
        assertEquals("Mon, 14 Dec 2026 06:30:00 GMT", rss.getString(rss.getColumnIndexOrThrow("pubdate")));
        // The first item's image lands in thumb, while the second item carries it in media_link.
        assertEquals("http://localhost:18053/photo.png", rss.getString(rss.getColumnIndexOrThrow("thumb")));
        rss.moveToNext();
        assertEquals("http://localhost:18053/photo.png", rss.getString(rss.getColumnIndexOrThrow("media_link")));

        final Cursor atom = entries(fetched("atom.xml"));
        assertEquals(List.of("http://localhost:18053/atom/1", "http://localhost:18053/atom/2"), column(atom, "link"));
        atom.moveToFirst();
        // Atom keeps the summary as plain text and the content with its markup.
        assertEquals("Lights on the water.", atom.getString(atom.getColumnIndexOrThrow("summary")));
        assertEquals("<p>Lights on the water.</p>", atom.getString(atom.getColumnIndexOrThrow("content")));

        final long rdfChannel = fetched("rdf.xml");
        assertEquals(List.of("White tower, grey sea.", "Sand in the wind."), column(entries(rdfChannel), "description"));
        // RDF also sets the channel's own title.
        final Cursor channel = app().getContentResolver().query(FeedContract.Channels.CONTENT_URI, null, "_id=?",
                new String[] { String.valueOf(rdfChannel) }, null);
        assertEquals(List.of("Sample RDF feed"), column(channel, "title"));

        assertEquals(List.of("Snowy peak"), column(entries(fetched("unknown.xml")), "title"));
        // The feed served under gzip/ yields the same three entries as the plain one.
        assertEquals(3, entries(fetched("gzip/rss.xml")).getCount());
    }

    @Test
    public void broadcastsStartThenEndAndRecordsTheRefreshDate() throws Exception {
        final long channel = fetched("atom.xml");
        final List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("orav.doit.droid.apps53.intent.action.FEED_STARTING", sent.get(0).getAction());
        assertEquals("orav.doit.droid.apps53.intent.action.FEED_PROCESSED", sent.get(1).getAction());
        assertEquals(feed("atom.xml"), sent.get(1).getStringExtra("URL"));
        assertFalse(sent.get(1).getBooleanExtra("STARTING", true));
        // The refresh date is keyed by the channel id as a string, the same key the content screen
        // reads.
        assertNotNull(app().getSharedPreferences("orav.doit.droid.apps53.RssRefreshDates", 0).getString(String.valueOf(channel), null));
    }

    @Test
    public void removesEntriesNotInTheFeed() throws Exception {
        final long channel = fetched("rss.xml");
        // Three entries were stored, and the new feed lists only Forest path and River bend, so
        // with REMOVE_ITEMS_NOT_IN_FEED Harbour at dawn and Old town roofs are deleted and River
        // bend is added.
        runService(fetch(feed("rss-next.xml"), channel).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true));
        assertEquals(List.of("Forest path", "River bend"), column(entries(channel), "title"));

        // A feed that fails to parse removes nothing.
        runService(fetch(feed("malformed.xml"), channel).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true));
        assertEquals(List.of("Forest path", "River bend"), column(entries(channel), "title"));
    }

    @Test
    public void errorsShowTheirToastAndStillEnd() throws Exception {
        fetched("malformed.xml");
        assertEquals(app().getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());

        // This host cannot resolve, which gives the host-resolution message.
        runService(fetch("http://feeds.invalid/rss.xml", 1));
        assertEquals(app().getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());

        // A bare file name is not a usable URL.
        runService(fetch("rss.xml", 1));
        assertEquals(app().getString(R.string.invalid_url_unable_to_process_data), ShadowToast.getTextOfLatestToast());

        final List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Three runs of two broadcasts each make six, and the last is the final run's end, so
        // every error run still ends.
        assertEquals(6, sent.size());
        assertEquals("orav.doit.droid.apps53.intent.action.FEED_PROCESSED", sent.get(5).getAction());
    }

    @Test
    public void flickrPathReadsRssWithMedia() throws Exception {
        final String url = feed("rss.xml");
        final long channel = addChannel(url);
        // With MEDIA_SUPPORT off but FLICKR_ACTIVITY on, media links are still read.
        runService(fetch(url, channel).putExtra("MEDIA_SUPPORT", false).putExtra("FLICKR_ACTIVITY", true));
        final Cursor cursor = entries(channel);
        // Only the first two rows are compared.
        assertEquals(List.of("http://localhost:18053/photo.png", "http://localhost:18053/photo.png"),
                column(cursor, "media_link").subList(0, 2));
    }
}
