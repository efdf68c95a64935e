/*
 * Stores a palette for Glide by writing one zero byte and then the wrapped encoder's output;
 * PaletteBitmapDecoder checks for that byte to tell a stored palette from an image.
 */
package orav.doit.droid.apps53;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceEncoder;

import java.io.IOException;
import java.io.OutputStream;

public class PaletteEncoder implements ResourceEncoder {
    private final ResourceEncoder<Palette> encoder;

    public PaletteEncoder( ResourceEncoder<Palette> wrapperEncoder ) {
        this.encoder = wrapperEncoder;
    }

    private boolean encodeResource( Resource<Palette> resource, OutputStream os ) {
        boolean isSuccess = false;

        try {
            // If writing this marker throws, false is returned without calling the wrapped
            // encoder; the IOException is swallowed, so callers see only the boolean.
            os.write( 0 );
            isSuccess = this.encoder.encode( resource, os );
        } catch ( IOException e ) {
        }

        return isSuccess;
    }

    @Override
    public final boolean encode( Object resource, OutputStream os ) {
        return this.encodeResource( (Resource<Palette>) resource, os );
    }

    @Override
    public final String getId() {
        return PaletteEncoder.class.getSimpleName();
    }
}
