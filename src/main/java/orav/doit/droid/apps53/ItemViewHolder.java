/*
 * Wraps one cell and sends its clicks and long clicks to whichever AdapterItem was last bound to
 * it.
 */
package orav.doit.droid.apps53;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holds a cell's binding and hands the cell's clicks and long clicks to its item.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final android.databinding.k binding;

    private AdapterItem item;

    ItemViewHolder( android.databinding.k binding ) {
        super( binding.getRoot() );
        this.binding = binding;
        // The holder listens on the cell's root view, so it is registered once here rather than at
        // every bind.
        itemView.setOnClickListener( this );
        itemView.setOnLongClickListener( this );
    }

    void bind( AdapterItem item ) {
        // The item is stored before it binds, so any click after a rebind goes to the new item.
        this.item = item;
        item.bind( binding );
    }

    @Override
    public void onClick( View v ) {
        // A click on a cell that has never been bound does nothing.
        if (item != null) {
            item.onClick( this );
        }
    }

    @Override
    public boolean onLongClick( View v ) {
        // With no item, the long click is left unconsumed.
        return item != null && item.onLongClick( this );
    }
}
