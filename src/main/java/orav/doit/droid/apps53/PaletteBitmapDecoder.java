/*
 * Turns a Glide input stream into a Palette, accepting either raw image bytes or a palette stored
 * behind a zero marker byte. The first byte is peeked with mark and reset: a nonzero byte means an
 * image, which bitmapDecoder decodes and Palette.Builder scans for the eight PaletteTargets, while
 * a zero byte is consumed and the rest goes to paletteDecoder. The zero marker matches the single
 * byte PaletteEncoder writes before its wrapped encoder's output.
 */
package orav.doit.droid.apps53;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaletteBitmapDecoder implements ResourceDecoder {

    private final ResourceDecoder<InputStream, Palette> paletteDecoder;
    private final ResourceDecoder<InputStream, Bitmap> bitmapDecoder;

    public PaletteBitmapDecoder(ResourceDecoder<InputStream, Palette> paletteDecoder, ResourceDecoder<InputStream, Bitmap> bitmapDecoder) {
        this.paletteDecoder = paletteDecoder;
        this.bitmapDecoder = bitmapDecoder;
    }

    private Resource<Palette> decodeStream( InputStream in, int width, int height ) throws IOException {
        // Peeking needs mark support; a BufferedInputStream supplies it when the source stream
        // lacks it.
        if (!in.markSupported()) {
            in = new BufferedInputStream(in);
        }

        Resource<Palette> result;
        if (!in.markSupported()) {
            throw new IllegalArgumentException("Cannot peek");
        } else {
            in.mark(1);
            // A leading zero byte marks an already encoded palette; anything else is an image.
            boolean isBitmap = in.read() != 0;
            in.reset();
            if (isBitmap) {
                Resource<Bitmap> bitmapResource = this.bitmapDecoder.decode(in, width, height);

                try {
                    Palette palette = (new Palette.Builder(bitmapResource.get())).clearTargets().addTarget( PaletteTargets.TARGET_1).addTarget( PaletteTargets.TARGET_2).addTarget( PaletteTargets.TARGET_3).addTarget( PaletteTargets.TARGET_4).addTarget( PaletteTargets.TARGET_5).addTarget( PaletteTargets.TARGET_6).addTarget( PaletteTargets.TARGET_7).addTarget( PaletteTargets.TARGET_8).generate();
                    // When the first pass finds no swatch, the palette is generated again with the
                    // builder's default filters cleared, so colors those filters reject can still
                    // produce swatches.
                    if (palette.getSwatches().isEmpty()) {
                        Palette.Builder builder = (new Palette.Builder(bitmapResource.get())).clearTargets().addTarget( PaletteTargets.TARGET_1).addTarget( PaletteTargets.TARGET_2).addTarget( PaletteTargets.TARGET_3).addTarget( PaletteTargets.TARGET_4).addTarget( PaletteTargets.TARGET_5).addTarget( PaletteTargets.TARGET_6).addTarget( PaletteTargets.TARGET_7).addTarget( PaletteTargets.TARGET_8);
                        builder.clearFilters();
                        palette = builder.generate();
                    }

                    result = new SimpleResource<>( palette);
                } finally {
                    // The bitmap is only needed to build the palette, so it is recycled in every
                    // case, including when palette generation throws.
                    bitmapResource.recycle();
                }

                return result;
            } else {
                int readByte = in.read();
                if (readByte == 0) {
                    // The read above consumed the zero marker, so paletteDecoder sees only the
                    // bytes written after it.
                    return this.paletteDecoder.decode( in, width, height);
                } else {
                    throw new IOException("Cannot read palette magic.");
                }
            }
        }
    }

    @Override
    public final Resource decode(Object source, int width, int height) throws IOException {
        return this.decodeStream((InputStream)source, width, height);
    }

    @Override
    public final String getId() {
        return PaletteBitmapDecoder.class.getSimpleName();
    }
}
