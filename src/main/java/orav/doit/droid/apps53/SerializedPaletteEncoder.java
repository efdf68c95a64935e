package orav.doit.droid.apps53;

import android.support.v7.d.b;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.f;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writes the palette inside a SerializedPalette using Java serialization, in the form
 * SerializedPaletteDecoder reads.
 */
public class SerializedPaletteEncoder implements f {
    private static boolean serialize( l<b> palResource, OutputStream os ) {
        SerializedPalette sp = new SerializedPalette( palResource.a() );
        boolean success = false;

        try {
            ObjectOutputStream oos = new ObjectOutputStream( os );
            oos.writeObject( sp );
            // flush pushes the buffered object data into os. os is not closed here.
            oos.flush();
            success = true;
        } catch ( IOException ex ) {
        }

        return success;
    }

    @Override
    public final String a() {
        return SerializedPaletteEncoder.class.getSimpleName();
    }

    @Override
    public final boolean a( Object resource, OutputStream os ) {
        return serialize( (l<b>) resource, os );
    }
}
