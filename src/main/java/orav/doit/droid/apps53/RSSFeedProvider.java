/*
 * Stores channels and entries in SQLite and serves them by URI. Each URI is matched to one of four
 * codes: codes up to CHANNEL mean the channels table and the rest mean entries, and single-row
 * codes add an _id condition taken from the last path segment. Queries watch their table's content
 * URI, and every write passes that same URI to addPendingUri, so observers of a table hear about
 * any row change in it. Inserts deduplicate by link, so reading a feed again refreshes its entries
 * instead of copying them.
 */
package orav.doit.droid.apps53;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The RSSFeed provider: channels and their entries, at FeedContract's URIs. entrieslist answers
 * as entries does.
 */
public class RSSFeedProvider extends SQLiteContentProvider {

    /**
     * Order matters here, because table and contentUri test match <= CHANNEL, so the channel codes
     * must stay below the entry codes.
     */
    private static final int CHANNELS = 1;
    private static final int CHANNEL = 2;
    private static final int ENTRIES = 3;
    private static final int ENTRY = 4;

    private static final UriMatcher MATCHER = new UriMatcher( UriMatcher.NO_MATCH );

    static {
        final String authority = FeedContract.Channels.CONTENT_URI.getAuthority();
        MATCHER.addURI( authority, "channels", CHANNELS );
        MATCHER.addURI( authority, "channels/#", CHANNEL );
        MATCHER.addURI( authority, "entries", ENTRIES );
        MATCHER.addURI( authority, "entries/#", ENTRY );
        // Reuses ENTRIES, so entrieslist reads and writes the same table and notifies the same
        // URI.
        MATCHER.addURI( authority, "entrieslist", ENTRIES );
    }

    static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper( Context context ) {
            // Version 1 with an empty onUpgrade, so raising the version would leave existing
            // tables as they are.
            super( context, "rssfeed.db", null, 1 );
        }

        @Override
        public void onCreate( SQLiteDatabase db ) {
            // link is UNIQUE, so no two channels share a link, and insertRow looks up the link
            // before inserting.
            db.execSQL( "CREATE TABLE channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT UNIQUE, last_update TEXT)" );
            db.execSQL( "CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, summary TEXT,"
                    + " description TEXT, content TEXT, link TEXT, media_link TEXT, pubdate TEXT, _data TEXT, thumb TEXT, last_update TEXT)" );
            // Supports insertRow's lookup of an entry by channel and link.
            db.execSQL( "CREATE INDEX entries_channel_link ON entries (channel_id, link)" );
        }

        @Override
        public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        }
    }

    @Override
    public SQLiteOpenHelper createOpenHelper( Context context ) {
        return new DatabaseHelper( context );
    }

    private static int match( Uri uri ) {
        final int match = MATCHER.match( uri );
        if (match == UriMatcher.NO_MATCH) {
            // An unknown URI makes every operation fail instead of falling through to some table.
            throw new IllegalArgumentException( "Unknown URI " + uri );
        }
        return match;
    }

    private static String table( int match ) {
        return match <= CHANNEL ? "channels" : "entries";
    }

    private static Uri contentUri( int match ) {
        return match <= CHANNEL ? FeedContract.Channels.CONTENT_URI : FeedContract.Entries.CONTENT_URI;
    }

    /** A row URI narrows the selection to its _id, as a parameter. */
    private static String where( int match, String selection ) {
        // For example, entries/7 with selection "channel_id=?" becomes (_id=?) AND (channel_id=?),
        // and a null selection leaves just _id=?.
        return match == CHANNEL || match == ENTRY ? DatabaseUtils.concatenateWhere( "_id=?", selection ) : selection;
    }

    private static String[] whereArgs( Uri uri, int match, String[] selectionArgs ) {
        if (match != CHANNEL && match != ENTRY) {
            return selectionArgs;
        }
        final String[] id = { uri.getLastPathSegment() };
        // The id comes first to match _id=? at the front of the where clause. For example,
        // entries/7 with args {"3"} gives {"7", "3"}.
        return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs( id, selectionArgs );
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
        final int match = match( uri );
        final Cursor cursor = dbHelper.getReadableDatabase().query( table( match ), projection, where( match, selection ),
                whereArgs( uri, match, selectionArgs ), null, null, sortOrder );
        // Even a single-row query watches the whole table's URI, which is the URI every write
        // announces.
        cursor.setNotificationUri( getContext().getContentResolver(), contentUri( match ) );
        return cursor;
    }

    @Override
    public String getType( Uri uri ) {
        return null;
    }

    /**
     * A channel whose link is stored already answers with that row. An entry whose channel and
     * link are stored already is updated in place.
     */
    @Override
    public Uri insertRow( Uri uri, ContentValues values ) {
        final int match = match( uri );
        final String table = table( match );
        final boolean isChannel = match <= CHANNEL;
        final String selection = isChannel ? "link=?" : "channel_id=? AND link=?";
        final String[] args = isChannel
                ? new String[] { values.getAsString( "link" ) }
                : new String[] { values.getAsString( "channel_id" ), values.getAsString( "link" ) };
        // -1 means no matching row was found.
        long id = -1;
        // Without a link there is nothing to match on, so the row is always inserted.
        if (values.getAsString( "link" ) != null) {
            final Cursor found = database.query( table, new String[] { "_id" }, selection, args, null, null, null );
            if (found.moveToFirst()) {
                id = found.getLong( 0 );
            }
            found.close();
        }
        if (id == -1) {
            id = database.insertOrThrow( table, null, values );
            addPendingUri( contentUri( match ) );
        } else if (!isChannel) {
            // Updating in place keeps the entry's _id. For example, reading a feed again whose
            // item link is already stored for channel 3 rewrites that row rather than adding a
            // second one.
            database.update( table, values, "_id=?", new String[] { String.valueOf( id ) } );
            addPendingUri( contentUri( match ) );
        }
        // The returned URI names the found row or the new one.
        return ContentUris.withAppendedId( contentUri( match ), id );
    }

    @Override
    public int deleteRows( Uri uri, String selection, String[] selectionArgs ) {
        final int match = match( uri );
        // On a row URI the id condition narrows the caller's selection. On a table URI, a null
        // selection deletes every row.
        final int count = database.delete( table( match ), where( match, selection ), whereArgs( uri, match, selectionArgs ) );
        // The change is announced even when no row was deleted.
        addPendingUri( contentUri( match ) );
        return count;
    }

    @Override
    public int updateRows( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
        final int match = match( uri );
        // The same id narrowing applies as in deleteRows, and the change is announced even when no
        // row matched.
        final int count = database.update( table( match ), values, where( match, selection ), whereArgs( uri, match, selectionArgs ) );
        addPendingUri( contentUri( match ) );
        return count;
    }
}
