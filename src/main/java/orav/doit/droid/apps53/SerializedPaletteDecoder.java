package orav.doit.droid.apps53;

import android.support.v7.d.b;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.resource.c_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads back the SerializedPalette written by SerializedPaletteEncoder. Width and height are
 * ignored.
 */
public class SerializedPaletteDecoder implements e {
    private static l<b> deserialize( InputStream is ) throws IOException {
        try {
            ObjectInputStream ois = new ObjectInputStream( is );
            SerializedPalette sp = (SerializedPalette) ois.readObject();
            return new c_2<>( sp.palette );
        } catch ( Exception ex ) {
            throw new IOException( "Cannot read palette", ex );
        }
    }

    @Override
    public final l a( Object source, int width, int height ) throws IOException {
        return deserialize( (InputStream) source );
    }

    @Override
    public final String a() {
        return SerializedPaletteDecoder.class.getSimpleName();
    }
}
