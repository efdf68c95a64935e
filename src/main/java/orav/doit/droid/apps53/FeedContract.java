/*
 * Holds the content URIs of the RSS feed provider, one for channels and two for entries (plain and
 * list), each in a class that also inherits BaseColumns' _ID and _COUNT names.
 */
package orav.doit.droid.apps53;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedContract {

    public static final class Channels implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://orav.doit.droid.apps53.provider.RSSFeed/channels");
    }

    public static final class Entries implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.parse("content://orav.doit.droid.apps53.provider.RSSFeed/entries");

        public static final Uri CONTENT_LIST_URI = Uri.parse("content://orav.doit.droid.apps53.provider.RSSFeed/entrieslist");
    }
}
