/*
 * Shows a Cursor's rows in a RecyclerView. Each cell is inflated from the GridConfig's layout and
 * wrapped in an ItemViewHolder. When a cell is bound, the subclass first sets its variables and
 * then turns the row into an AdapterItem. changeCursor diffs the old and new cursors through the
 * subclass's computeDiff, so the view receives precise change events instead of a full reload.
 */
package orav.doit.droid.apps53;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter over a Cursor: one cell a row, laid out from the grid config's layout and
 * bound from the item that buildItem makes of the row.
 */
public abstract class BindingCursorAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private final int layoutId;

    private int spanCount;

    private Cursor cursor;

    public BindingCursorAdapter( GridConfig config ) {
        this.layoutId = config.getLayoutId();
        this.spanCount = config.getSpanCount();
    }

    protected abstract DiffUtil.DiffResult computeDiff( Cursor oldCursor, Cursor newCursor, int oldLength, int newLength );

    public abstract AdapterItem buildItem( Cursor cursor );

    protected abstract void bindVariables( android.databinding.k binding );

    /** Swaps in the new cursor and tells the view what changed; the old one is not closed. */
    public final void changeCursor( Cursor newCursor ) {
        // Both counts are taken before the swap, because the diff compares old with new. A null
        // cursor on either side counts as zero rows.
        final DiffUtil.DiffResult diff = computeDiff( cursor, newCursor, count( cursor ), count( newCursor ) );
        cursor = newCursor;
        // Updates are dispatched after the swap, so getItemCount already reports the new cursor's
        // size when the view asks for it.
        diff.dispatchUpdatesTo( this );
    }

    /** The cursor moved to the position, or null where there is no such row. */
    public final Cursor getCursorAt( int position ) {
        // moveToPosition fails for a position outside the rows, and then the result is null, which
        // buildItem receives unchanged.
        return cursor != null && cursor.moveToPosition( position ) ? cursor : null;
    }

    public final void setSpanCount( int spanCount ) {
        this.spanCount = spanCount;
    }

    private static int count( Cursor cursor ) {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public final int getItemCount() {
        return count( cursor );
    }

    @Override
    public final ItemViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        return new ItemViewHolder( new android.databinding.k(
                LayoutInflater.from( parent.getContext() ).inflate( layoutId, parent, false ) ) );
    }

    @Override
    public final void onBindViewHolder( ItemViewHolder holder, int position ) {
        // Variables are set before the item binds, so they are already in place when the item's
        // own bind runs.
        bindVariables( holder.binding );
        // Every position shares one cursor, so buildItem reads this row before any later move
        // changes it.
        holder.bind( buildItem( getCursorAt( position ) ) );
    }
}
