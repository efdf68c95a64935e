/*
 * Compares two cursors for DiffUtil by position. List sizes come from the lengths passed in,
 * identity from the _id column, and content from every column read as text. Each check moves both
 * cursors, so neither can be used elsewhere while a diff is running.
 */
package orav.doit.droid.apps53;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;

/**
 * Rows are the same item where their _id matches, and the same content where every column does.
 */
final class CursorDiffCallback extends DiffUtil.Callback {

    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldLength;
    private final int newLength;

    CursorDiffCallback( Cursor oldCursor, Cursor newCursor, int oldLength, int newLength ) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldLength = oldLength;
        this.newLength = newLength;
    }

    @Override
    public int getOldListSize() {
        return oldLength;
    }

    @Override
    public int getNewListSize() {
        return newLength;
    }

    @Override
    public boolean areItemsTheSame( int oldPosition, int newPosition ) {
        oldCursor.moveToPosition( oldPosition );
        newCursor.moveToPosition( newPosition );
        // getColumnIndexOrThrow makes a cursor without an _id column fail the diff with an
        // exception.
        return oldCursor.getLong( oldCursor.getColumnIndexOrThrow( "_id" ) )
                == newCursor.getLong( newCursor.getColumnIndexOrThrow( "_id" ) );
    }

    @Override
    public boolean areContentsTheSame( int oldPosition, int newPosition ) {
        oldCursor.moveToPosition( oldPosition );
        newCursor.moveToPosition( newPosition );
        // Columns are compared by index up to the old cursor's column count. For example, two rows
        // whose titles match but whose summaries differ count as changed.
        for (int i = 0; i < oldCursor.getColumnCount(); i++) {
            // Two nulls count as equal, so a column that is null on both sides matches.
            if (!EqualityUtils.equal( oldCursor.getString( i ), newCursor.getString( i ) )) {
                return false;
            }
        }
        return true;
    }
}
