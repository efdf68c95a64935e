/*
 * Stores a palette for Glide by wrapping it in SerializedPalette and writing it with Java object
 * serialization; it returns true only when the write and flush both complete.
 */
package orav.doit.droid.apps53;

import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceEncoder;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SerializedPaletteEncoder implements ResourceEncoder {
    private static boolean serialize( Resource<Palette> palResource, OutputStream os ) {
        SerializedPalette sp = new SerializedPalette( palResource.get() );
        boolean success = false;

        try {
            ObjectOutputStream oos = new ObjectOutputStream( os );
            oos.writeObject( sp );
            // The flush pushes the ObjectOutputStream's buffered bytes into os; the stream is not
            // closed, so os stays open for the caller.
            oos.flush();
            success = true;
        } catch ( IOException ex ) {
        }

        return success;
    }

    @Override
    public final String getId() {
        return SerializedPaletteEncoder.class.getSimpleName();
    }

    @Override
    public final boolean encode( Object resource, OutputStream os ) {
        return serialize( (Resource<Palette>) resource, os );
    }
}
