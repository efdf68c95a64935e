/*
 * Maps int indexes to Palette values; SwatchArray implements it with a fixed-capacity array.
 */
package orav.doit.droid.apps53;

import android.support.v7.graphics.Palette;

public interface SwatchStore {

    Palette get(int index);

    void put(int index, Palette palette);
}
