/*
 * Looks up a theme attribute and returns the value it resolves to as a colour.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values from the context's theme.
 */
final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The colour the theme gives the attribute, or 0 where it gives none. */
    static int resolveColor( Context context, int attr ) {
        TypedValue value = new TypedValue();
        // Passing true follows references to their final value, and a failed lookup returns 0.
        return context.getTheme().resolveAttribute( attr, value, true ) ? value.data : 0;
    }
}
