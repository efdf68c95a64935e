/*
 * Formats and parses dates, always in UTC and in the US locale so that month and day names do not
 * depend on the device. Stored times use fixed-width, year-first patterns, so their text sorts in
 * time order. Feed dates are tried against each known form in turn.
 */
package orav.doit.droid.apps53;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's stored times are UTC text that sorts as time does; feed dates come as RFC 822 or
 * ISO 8601.
 */
final class DateUtils {

    private static final String TIMESTAMP = "yyyy-MM-dd HH:mm:ss.SSS";

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    private static final String[] FEED_DATES = {
            "EEE, d MMM yyyy HH:mm:ss z", "d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd" };

    private DateUtils() {
    }

    /**
     * A new format is made on every call because SimpleDateFormat keeps mutable state and is not
     * thread-safe.
     */
    private static SimpleDateFormat format( String pattern ) {
        final SimpleDateFormat format = new SimpleDateFormat( pattern, Locale.US );
        format.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        return format;
    }

    /** Now, to the millisecond, for the entries' last_update. */
    static String currentTimestamp() {
        return format( TIMESTAMP ).format( new Date() );
    }

    /** Now, to the second, for a channel's last_update. */
    static String getCurrentDateString() {
        return format( DATE ).format( new Date() );
    }

    /** Reads what getCurrentDateString wrote; null for other text. */
    static Date parseDate( String date ) {
        try {
            return format( DATE ).parse( date );
        } catch (ParseException e) {
            return null;
        }
    }

    /** Reads a feed's date; null where no known form fits. */
    static Date parse( String date ) {
        // Order matters: the first pattern that parses wins, so the forms with weekday and zone
        // are tried before the bare ones.
        for (String pattern : FEED_DATES) {
            try {
                // Text is trimmed before parsing. A form without a zone, such as the date-only
                // one, is read as UTC because of the format's time zone.
                return format( pattern ).parse( date.trim() );
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /** How long before now the date is, as the framework words it, e.g. "5 minutes ago". */
    static String formatTimeDelta( Date date, Date now ) {
        // Minutes are the finest resolution asked for, so differences are never shown in seconds.
        return android.text.format.DateUtils.getRelativeTimeSpanString( date.getTime(), now.getTime(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS ).toString();
    }
}
