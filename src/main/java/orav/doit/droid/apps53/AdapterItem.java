/*
 * Sets out what a cell's item provides so that ItemViewHolder can bind it and pass on its clicks.
 */
package orav.doit.droid.apps53;

/**
 * One cell's data: it binds the cell's views and handles the cell's clicks.
 */
public interface AdapterItem {

    void bind( android.databinding.k binding );

    void onClick( ItemViewHolder holder );

    boolean onLongClick( ItemViewHolder holder );
}
