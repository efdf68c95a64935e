/*
 * Checks the palette pipeline end to end. Image bytes decode through PaletteBitmapDecoder into a
 * Palette, and PaletteTarget hands that palette to a SwatchCallback. PaletteEncoder writes it out
 * so the same decoder reads it back, and SwatchArray stores palettes by position. Every image
 * comes from png, so decoding always sees a 20 by 20 picture split into two flat colours.
 */
package orav.doit.droid.apps53;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static orav.doit.droid.apps53.TestSupport.app;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaletteTest {

    /**
     * One decoder serves both inputs: serialized palette bytes go through SerializedPaletteDecoder
     * and image streams through StreamBitmapDecoder, as the round-trip test relies on.
     */
    private final PaletteBitmapDecoder decoder = new PaletteBitmapDecoder(new SerializedPaletteDecoder(), new StreamBitmapDecoder(app()));

    /** A PNG whose left half is the one colour and right half the other. */
    private static ByteArrayInputStream png(int left, int right) {
        // The 20 by 20 size matches what decode asks for.
        final Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0 to 9 get left and columns 10 to 19 get right, so each colour covers
                // exactly half the pixels.
                bitmap.setPixel(x, y, x < 10 ? left : right);
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded pixels keep the exact colours, and the quality argument
        // has no effect for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    private Palette decode(ByteArrayInputStream in) throws IOException {
        // The result is cast to Palette, so every input here, whether image or serialized, must
        // come back as one.
        return (Palette) decoder.decode(in, 20, 20).get();
    }

    @Test
    public void anImageBecomesAPaletteHandedToTheCallback() throws Exception {
        final Palette palette = decode(png(Color.RED, Color.BLUE));
        // Two flat halves give exactly two swatches, and the decoder supplies eight targets with
        // PaletteTargets.TARGET_8 last.
        assertEquals(2, palette.getSwatches().size());
        assertEquals(8, palette.getTargets().size());
        assertSame(PaletteTargets.TARGET_8, palette.getTargets().get(7));

        final SwatchArray store = new SwatchArray();
        // Only onSwatchLoaded matters here: onResourceReady, given a null transition, must pass on
        // the very same palette instance.
        new PaletteTarget(new SwatchCallback() {
            @Override
            public void onSwatchLoaded(Palette loaded) {
                store.put(0, loaded);
            }

            @Override
            public void onSwatchLoadedAt(Palette loaded, int position) {
            }
        }).onResourceReady(palette, null);
        assertSame(palette, store.get(0));
    }

    @Test
    public void anEncodedPaletteReadsBackTheSame() throws Exception {
        final Palette palette = decode(png(Color.rgb(250, 200, 30), Color.rgb(20, 90, 40)));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(new PaletteEncoder(new SerializedPaletteEncoder()).encode(new SimpleResource<>(palette), out));
        // The encoded form starts with a 0 byte, which marks the stream as a serialized palette
        // rather than an image.
        assertEquals(0, out.toByteArray()[0]);

        final Palette read = decode(new ByteArrayInputStream(out.toByteArray()));
        // Swatches and targets compare by value, so the round trip must keep every swatch and, as
        // checked below, each target's chosen swatch.
        assertEquals(palette.getSwatches(), read.getSwatches());
        assertEquals(palette.getTargets(), read.getTargets());
        for (Target target : read.getTargets()) {
            assertEquals(palette.getSwatchForTarget(target), read.getSwatchForTarget(target));
        }
    }

    @Test
    public void markerFallbackAndStoreRules() throws Exception {
        try {
            // These bytes start with the 0 marker, so they go to the palette reader, which rejects
            // the remaining two bytes with its own message.
            decode(new ByteArrayInputStream(new byte[] { 0, 1, 2 }));
            fail();
        } catch (IOException expected) {
            assertEquals("Cannot read palette", expected.getMessage());
        }

        // Near-black and near-white are filtered out; the decoder then tries without filters.
        assertEquals(2, decode(png(Color.rgb(2, 2, 2), Color.rgb(253, 253, 253))).getSwatches().size());

        // A store of size 2 holds positions 0 and 1, and the puts at -1 and 2 are dropped, so it
        // still equals an empty store of the same size.
        final SwatchArray store = new SwatchArray(2);
        final Palette palette = decode(png(Color.RED, Color.BLUE));
        store.put(-1, palette);
        store.put(2, palette);
        assertEquals(new SwatchArray(2), store);
        // A null put at a valid position already changes equality, so an explicitly set null
        // differs from a slot never set.
        store.put(1, null);
        assertNotEquals(new SwatchArray(2), store);
        store.put(1, palette);
        // An unset slot and an out-of-range position both read as null instead of throwing.
        assertNull(store.get(0));
        assertNull(store.get(2));
        final SwatchArray same = new SwatchArray(2);
        same.put(1, palette);
        assertEquals(same, store);
        // The two stores hold the same palette at the same position, so they must hash alike.
        assertEquals(same.hashCode(), store.hashCode());
        same.put(0, palette);
        // Filling position 0 on one side alone breaks equality, so every slot takes part in the
        // comparison.
        assertFalse(same.equals(store));
    }
}
