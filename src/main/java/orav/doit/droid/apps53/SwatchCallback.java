/*
 * Receives a loaded palette, either alone or together with an int position.
 */
package orav.doit.droid.apps53;

import android.support.v7.graphics.Palette;

public interface SwatchCallback {

    void onSwatchLoaded( Palette palette);

    void onSwatchLoadedAt( Palette palette, int position);
}
