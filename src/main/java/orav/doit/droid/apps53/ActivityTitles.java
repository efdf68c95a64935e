/*
 * Looks up an activity's title by its position in the titles array, which is read from resources
 * on every call.
 */
package orav.doit.droid.apps53;

import android.content.Context;

/**
 * Titles of the activities that activity_000_classes lists, from activity_000_titles beside it.
 */
final class ActivityTitles {

    private ActivityTitles() {
    }

    /** The title at classIndex, or "" for an index outside the array. */
    static String getTitle( Context context, int classIndex ) {
        String[] titles = context.getResources().getStringArray( R.array.activity_000_titles );
        // A negative or too-large index gives an empty title rather than throwing.
        return classIndex >= 0 && classIndex < titles.length ? titles[classIndex] : "";
    }
}
