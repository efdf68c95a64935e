/*
 * Reads back a palette that SerializedPaletteEncoder wrote with Java object serialization and
 * wraps it as a Glide resource.
 */
package orav.doit.droid.apps53;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class SerializedPaletteDecoder implements ResourceDecoder {
    private static Resource<Palette> deserialize( InputStream is ) throws IOException {
        // Any failure, including a stream of the wrong class or a missing class, becomes an
        // IOException carrying the original as its cause, so callers handle only IOException.
        try {
            ObjectInputStream ois = new ObjectInputStream( is );
            SerializedPalette sp = (SerializedPalette) ois.readObject();
            return new SimpleResource<>( sp.palette );
        } catch ( Exception ex ) {
            throw new IOException( "Cannot read palette", ex );
        }
    }

    @Override
    public final Resource decode( Object source, int width, int height ) throws IOException {
        return deserialize( (InputStream) source );
    }

    @Override
    public final String getId() {
        return SerializedPaletteDecoder.class.getSimpleName();
    }
}
