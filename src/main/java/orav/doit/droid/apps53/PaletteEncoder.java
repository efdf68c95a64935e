package orav.doit.droid.apps53;

import android.support.v7.d.b;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.f;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a zero byte before the wrapped encoder's output. PaletteBitmapDecoder peeks for that
 * marker to tell stored palettes from images.
 */
public class PaletteEncoder implements f {
    private final f<b> encoder;

    public PaletteEncoder( f<b> wrapperEncoder ) {
        this.encoder = wrapperEncoder;
    }

    private boolean encodeResource( l<b> resource, OutputStream os ) {
        boolean isSuccess = false;

        // An IOException here gives false instead of propagating. The marker byte may already be
        // in the stream by then.
        try {
            os.write( 0 );
            isSuccess = this.encoder.a( resource, os );
        } catch ( IOException e ) {
        }

        return isSuccess;
    }

    @Override
    public final boolean a( Object resource, OutputStream os ) {
        return this.encodeResource( (l<b>) resource, os );
    }

    @Override
    public final String a() {
        return PaletteEncoder.class.getSimpleName();
    }
}
