/*
 * Lets a cell's owner react to a click, given the cell's holder.
 */
package orav.doit.droid.apps53;

/**
 * Handles a click on an adapter item's cell.
 */
public interface ItemClickHandler extends ItemListener {

    void onItemClick( ItemViewHolder itemHolder );
}
