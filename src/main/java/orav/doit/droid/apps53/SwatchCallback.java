package orav.doit.droid.apps53;

import android.support.v7.d.b;

/**
 * Receives a loaded palette, either alone or together with its position.
 */
public interface SwatchCallback {

    void onSwatchLoaded( b palette);

    void onSwatchLoadedAt( b palette, int position);
}
