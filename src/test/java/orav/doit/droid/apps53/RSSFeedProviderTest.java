/*
 * Exercises RSSFeedProvider through the content resolver. It covers channel lookup by link,
 * de-duplication of entries, batches applied as one transaction with a size limit, bulk insert,
 * deletion by selection, and when observers are told of changes. Rows are written with entry and
 * insert and read back through the entries helper, which returns one channel's rows.
 */
package orav.doit.droid.apps53;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static orav.doit.droid.apps53.TestSupport.*;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RSSFeedProviderTest {

    private final ContentResolver resolver = app().getContentResolver();

    /**
     * The title is set to the link, so rows differ only by channel and link.
     */
    private static ContentValues entry(long channel, String link) {
        final ContentValues values = new ContentValues();
        values.put("channel_id", channel);
        values.put("link", link);
        values.put("title", link);
        return values;
    }

    /**
     * withYieldAllowed marks the points where the batch may yield its transaction.
     */
    private static ContentProviderOperation insert(long channel, String link, boolean yield) {
        return ContentProviderOperation.newInsert(FeedContract.Entries.CONTENT_URI).withValues(entry(channel, link))
                .withYieldAllowed(yield).build();
    }

    @Test
    public void channelsAreFoundByLinkAndEntriesByChannel() {
        final long first = addChannel("http://a/feed");
        // Adding a link that already exists returns the existing channel's id instead of a new
        // row.
        assertEquals(first, addChannel("http://a/feed"));
        final long second = addChannel("http://b/feed");
        assertTrue(first != second);

        resolver.insert(FeedContract.Entries.CONTENT_URI, entry(first, "x"));
        // The same channel and link a second time are stored once, and the returned uri still
        // reads back exactly that row.
        final Uri again = resolver.insert(FeedContract.Entries.CONTENT_URI, entry(first, "x"));
        // The same link under another channel is a separate entry.
        resolver.insert(FeedContract.Entries.CONTENT_URI, entry(second, "x"));
        assertEquals(1, entries(first).getCount());
        assertEquals(1, resolver.query(again, null, null, null, null).getCount());
        // CONTENT_LIST_URI spans all channels, so it sees x under first and x under second: two
        // rows.
        assertEquals(2, resolver.query(FeedContract.Entries.CONTENT_LIST_URI, null, null, null, null).getCount());
    }

    @Test
    public void applyBatchCommitsRollsBackAndLimitsOperationsPerYield() throws Exception {
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(insert(1, "a", false));
        ops.add(insert(1, "b", true));
        // Both inserts commit, and the yield point on the second changes nothing visible.
        resolver.applyBatch(FeedContract.Entries.CONTENT_URI.getAuthority(), ops);
        assertEquals(2, entries(1).getCount());

        ops.clear();
        ops.add(insert(2, "c", false));
        // This update expects 5 rows, so the count cannot match and the whole batch fails, rolling
        // back the insert before it.
        ops.add(ContentProviderOperation.newUpdate(FeedContract.Entries.CONTENT_URI).withValue("title", "t")
                .withExpectedCount(5).build());
        try {
            resolver.applyBatch(FeedContract.Entries.CONTENT_URI.getAuthority(), ops);
            fail();
        } catch (OperationApplicationException expected) {
            assertEquals(0, entries(2).getCount());
        }

        ops.clear();
        // These 500 inserts have no yield point, which exceeds the provider's per-yield limit, so
        // none of them land.
        for (int i = 0; i < 500; i++) {
            ops.add(insert(3, "e" + i, false));
        }
        try {
            resolver.applyBatch(FeedContract.Entries.CONTENT_URI.getAuthority(), ops);
            fail();
        } catch (OperationApplicationException expected) {
            assertEquals(0, entries(3).getCount());
        }
    }

    @Test
    public void bulkInsertAndDeleteWithSelection() {
        assertEquals(3, resolver.bulkInsert(FeedContract.Entries.CONTENT_URI,
                new ContentValues[] { entry(4, "a"), entry(4, "b"), entry(5, "c") }));
        // The selection args bind in order, 4 then a, so only one row is deleted.
        assertEquals(1, resolver.delete(FeedContract.Entries.CONTENT_URI, "channel_id=? AND link=?", new String[] { "4", "a" }));
        final Cursor left = entries(4);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("b", left.getString(left.getColumnIndexOrThrow("link")));
    }

    @Test
    public void observersAreToldAfterTheTransaction() throws Exception {
        // The provider instance is attached directly so the observer can inspect this instance's
        // database.
        final RSSFeedProvider provider = new RSSFeedProvider();
        provider.attachInfo(app(), null);
        // Array slots let the anonymous observer write its results back.
        final boolean[] seen = { false, false };
        resolver.registerContentObserver(FeedContract.Entries.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                seen[0] = true;
                // The transaction state is recorded at notification time, where true would mean
                // the change was announced before the commit.
                seen[1] = provider.database.inTransaction();
            }
        });
        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(insert(6, "a", false));
        // The batch is called on this instance rather than the resolver, so its own database is
        // the one inspected.
        provider.applyBatch(ops);
        assertTrue(seen[0]);
        // The change did arrive, and it arrived after the transaction had ended.
        assertFalse(seen[1]);
    }
}
