/*
 * Buffers entry rows between startEntry and endEntry and stores them as inserts on the entries
 * URI, applied in batches of at most BATCH_SIZE. start must be called before any entry, because it
 * creates the operation list, and finish applies whatever is left. Each row gets its channel id
 * and a last_update timestamp, and a missing thumb is filled from the media link.
 */
package orav.doit.droid.apps53;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects the entries the parsers report and stores them in the channel through the provider's
 * applyBatch, each insert a yield point. The first value a parser gives a column is kept.
 */
final class FeedWriter {

    /**
     * For example, 250 entries are applied as batches of 100 and 100, then 50 at finish.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * Group 1 captures the src value of the first img tag, quoted either way. For example, <img
     * class="x" src='a.jpg'> gives a.jpg.
     */
    private static final Pattern FIRST_IMAGE = Pattern.compile( "<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)", Pattern.CASE_INSENSITIVE );

    private final ContentResolver resolver;
    private final long channelId;
    private final boolean useMedia;
    private final boolean isPinterest;

    private ArrayList<ContentProviderOperation> operations;
    private ContentValues entry;

    FeedWriter( ContentResolver resolver, long channelId, boolean useMedia, boolean isPinterest ) {
        this.resolver = resolver;
        this.channelId = channelId;
        this.useMedia = useMedia;
        this.isPinterest = isPinterest;
    }

    void start() {
        operations = new ArrayList<>();
        entry = null;
    }

    void startEntry() {
        entry = new ContentValues();
    }

    void setValue( String column, String value ) {
        // Values that arrive outside an entry are dropped, as are null or empty values and any
        // second value for a column.
        if (entry != null && value != null && !value.equals( "" ) && !entry.containsKey( column )) {
            entry.put( column, value );
        }
    }

    void endEntry() {
        // An end without an open entry adds nothing.
        if (entry == null) {
            return;
        }
        // A Pinterest pin's image is only in its description, as its first <img>.
        if (isPinterest && useMedia && !entry.containsKey( "media_link" ) && entry.containsKey( "description" )) {
            final Matcher image = FIRST_IMAGE.matcher( entry.getAsString( "description" ) );
            if (image.find()) {
                entry.put( "media_link", image.group( 1 ) );
            }
        }
        // For example, an entry that has media_link but no thumb gets the same URL in both
        // columns.
        if (!entry.containsKey( "thumb" ) && entry.containsKey( "media_link" )) {
            entry.put( "thumb", entry.getAsString( "media_link" ) );
        }
        entry.put( "channel_id", channelId );
        // Each row is stamped at the moment it closes, to the millisecond.
        entry.put( "last_update", DateUtils.currentTimestamp() );
        operations.add( ContentProviderOperation.newInsert( FeedContract.Entries.CONTENT_URI )
                .withValues( entry ).withYieldAllowed( true ).build() );
        // Clearing the entry makes later setValue calls do nothing until the next startEntry.
        entry = null;
        if (operations.size() >= BATCH_SIZE) {
            flush();
        }
    }

    /** Names the channel after the title its feed gives. */
    void setChannelTitle( String title ) {
        final ContentValues values = new ContentValues();
        values.put( "title", title );
        // This write goes straight through the resolver, outside the batch, so it lands before any
        // entries still buffered.
        resolver.update( FeedContract.Channels.CONTENT_URI, values, "_id=?", new String[] { String.valueOf( channelId ) } );
    }

    void finish() {
        flush();
    }

    private void flush() {
        if (!operations.isEmpty()) {
            try {
                // If a batch fails, it is logged and parsing carries on.
                resolver.applyBatch( FeedContract.Entries.CONTENT_URI.getAuthority(), operations );
            } catch (Exception e) {
                Log.w( "FeedWriter", "Entries not stored", e );
            }
            // The list is cleared on both paths, so a failed batch is not applied again.
            operations.clear();
        }
    }
}
