/*
 * Asks Glide for the palette at the source's original size and passes the result to the callback,
 * while load start and failure events go unchanged to BaseTarget.
 */
package orav.doit.droid.apps53;

import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

/**
 * A Glide target that hands the loaded palette to a {@link SwatchCallback}.
 */
public final class PaletteTarget extends BaseTarget {

    /**
     * Width and height are both fixed at SIZE_ORIGINAL, and nothing overrides them.
     */
    private final int width;

    private final int height;

    /**
     * Package-visible and not final, so it can be replaced or cleared after construction.
     */
    SwatchCallback callback;

    public PaletteTarget( SwatchCallback callback) {
        this( callback, (byte) 0);
    }

    private PaletteTarget( SwatchCallback callback, byte size ) {
        this.callback = callback;
        this.width = SIZE_ORIGINAL;
        this.height = SIZE_ORIGINAL;
    }

    @Override
    public final void getSize( SizeReadyCallback cb) {
        // The message lists SIZE_ORIGINAL as accepted, so with the fixed fields the check passes
        // and the callback receives SIZE_ORIGINAL for both sides.
        if( !Util.isValidDimensions( this.width, this.height ) ) {
            throw new IllegalArgumentException( "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" + " width: " + this.width + " and height: " + this.height + ", either provide dimensions in the constructor" + " or call override()" );
        } else {
            cb.onSizeReady( this.width, this.height );
        }
    }

    @Override
    public final void onLoadFailed( Exception e, Drawable errorDrawable ) {
        super.onLoadFailed( e, errorDrawable );
    }

    @Override
    public final void onResourceReady( Object resource, com.bumptech.glide.request.animation.GlideAnimation transition ) {
        Palette palette = (Palette) resource;
        // With a null callback the palette is dropped; only onSwatchLoaded is called here, never
        // onSwatchLoadedAt.
        if( callback != null) {
            callback.onSwatchLoaded( palette );
        }
    }

    @Override
    public final void onLoadStarted( Drawable placeholderDrawable ) {
        super.onLoadStarted( placeholderDrawable );
    }
}
