package orav.doit.droid.apps53;

import android.support.v7.d.b;

/**
 * Palettes stored by index. SwatchArray returns null for indexes that were never set.
 */
public interface SwatchStore {

    b get(int index);

    void put(int index, b palette);
}
