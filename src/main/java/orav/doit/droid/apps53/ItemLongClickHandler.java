/*
 * Lets a cell's owner claim a long click by returning true.
 */
package orav.doit.droid.apps53;

/**
 * Handles a long click on an adapter item's cell; returns whether it was handled.
 */
public interface ItemLongClickHandler extends ItemListener {

    boolean onItemLongClick( ItemViewHolder itemHolder );
}
