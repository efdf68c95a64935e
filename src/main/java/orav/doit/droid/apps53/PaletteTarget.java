package orav.doit.droid.apps53;

import android.graphics.drawable.Drawable;
import android.support.v7.d.b;

import com.bumptech.glide.f.b.a;
import com.bumptech.glide.f.b.g;
import com.bumptech.glide.h.h;

/**
 * A Glide target that hands the loaded palette to a {@link SwatchCallback}.
 */
public final class PaletteTarget extends a {

    /**
     * Width and height are both fixed at Integer.MIN_VALUE, and nothing overrides them.
     */
    private final int width;

    private final int height;

    SwatchCallback callback;

    public PaletteTarget( SwatchCallback callback) {
        // The byte argument is ignored.
        this( callback, (byte) 0);
    }

    private PaletteTarget( SwatchCallback callback, byte size ) {
        this.callback = callback;
        // Integer.MIN_VALUE requests the original size.
        this.width = Integer.MIN_VALUE;
        this.height = Integer.MIN_VALUE;
    }

    @Override
    public final void a( g cb) {
        if( !h.a( this.width, this.height ) ) {
            throw new IllegalArgumentException( "Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given" + " width: " + this.width + " and height: " + this.height + ", either provide dimensions in the constructor" + " or call override()" );
        } else {
            cb.a( this.width, this.height );
        }
    }

    @Override
    public final void a( Exception e, Drawable errorDrawable ) {
        super.a( e, errorDrawable );
    }

    /**
     * The resource is cast without a check. A null callback drops the result. Only onSwatchLoaded
     * is called here, never onSwatchLoadedAt.
     */
    @Override
    public final void a( Object resource, com.bumptech.glide.f.a.c transition ) {
        b swatch = (b) resource;
        if( callback != null) {
            callback.onSwatchLoaded( swatch );
        }
    }

    @Override
    public final void b( Drawable placeholderDrawable ) {
        super.b( placeholderDrawable );
    }
}
