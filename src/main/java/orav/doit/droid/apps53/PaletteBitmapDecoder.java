package orav.doit.droid.apps53;

import android.graphics.Bitmap;
import android.support.v7.d.b;

import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.resource.c_2;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * A stream that starts with a zero byte is a palette written by PaletteEncoder. Any other stream
 * is image data, from which a palette is built.
 */
public class PaletteBitmapDecoder implements e {

    private final e<InputStream, b> paletteDecoder;
    private final e<InputStream, Bitmap> bitmapDecoder;

    public PaletteBitmapDecoder(e<InputStream, b> paletteDecoder, e<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private l<b> decodeStream( InputStream in, int width, int height ) throws IOException {
        // The BufferedInputStream wrapper supports mark/reset, so the first byte can be peeked and
        // put back.
        if (!in.markSupported()) {
            in = new BufferedInputStream(in);
        }

        l<b> result;
        if (!in.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        } else {
            in.mark(1);
            // A leading zero byte marks an already encoded palette; anything else is an image.
            boolean isBitmap = in.read() != 0;
            // reset() puts the peeked byte back, so the bitmap decoder sees the whole stream.
            in.reset();
            if (isBitmap) {
                l<Bitmap> bitmapResource = this.bitmapDecoder.a(in, width, height);

                try {
                    b palette = (new b.a(bitmapResource.a())).a().a( PaletteTargets.TARGET_1).a( PaletteTargets.TARGET_2).a( PaletteTargets.TARGET_3).a( PaletteTargets.TARGET_4).a( PaletteTargets.TARGET_5).a( PaletteTargets.TARGET_6).a( PaletteTargets.TARGET_7).a( PaletteTargets.TARGET_8).b();
                    if (Collections.unmodifiableList(palette.a).isEmpty()) {
                        b.a builder = (new b.a(bitmapResource.a())).a().a( PaletteTargets.TARGET_1).a( PaletteTargets.TARGET_2).a( PaletteTargets.TARGET_3).a( PaletteTargets.TARGET_4).a( PaletteTargets.TARGET_5).a( PaletteTargets.TARGET_6).a( PaletteTargets.TARGET_7).a( PaletteTargets.TARGET_8);
                        builder.a.clear();
                        palette = builder.b();
                    }

                    l<b> paletteResourceFallback = new c_2<>( palette);
                    result = paletteResourceFallback;
                } finally {
                    // Runs even when building the palette throws.
                    bitmapResource.c();
                }

                return result;
            } else {
                // Reads the zero marker again, because reset() restored it. The palette decoder
                // then starts at the byte after it.
                int readByte = in.read();
                if (readByte == 0) {
                    return this.paletteDecoder.a( in, width, height);
                } else {
                    throw new IOException("Cannot read palette magic.");
                }
            }
        }
    }

    @Override
    public final l a(Object source, int width, int height) throws IOException {
        return this.decodeStream((InputStream)source, width, height);
    }

    @Override
    public final String a() {
        return PaletteBitmapDecoder.class.getSimpleName();
    }
}
