/*
 * Backs a ViewPager with a cursor. The page count is the row count, and each page is a fragment
 * the subclass builds from the row the cursor has moved to. changeCursor swaps the cursor in and
 * asks the pager to refresh.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page a row of the loader's cursor, made by createFragment.
 */
public abstract class ContentPagerAdapter extends FragmentStatePagerAdapter {

    protected final Context context;

    private Cursor cursor;

    public ContentPagerAdapter( Context context, FragmentManager fragmentManager ) {
        super( fragmentManager );
        this.context = context;
    }

    public abstract Fragment createFragment( Cursor data );

    public final Cursor getCursor() {
        return cursor;
    }

    public final void changeCursor( Cursor cursor ) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Without a cursor there are no pages, so the pager asks for no items until one is set.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public final Fragment getItem( int position ) {
        // createFragment receives the shared cursor at this row, and the next getItem moves it
        // again.
        cursor.moveToPosition( position );
        return createFragment( cursor );
    }
}
