package orav.doit.droid.apps53;

import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Target;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a palette so it can be written with ObjectOutputStream.
 */
final class SerializedPalette implements Serializable {
    Palette palette;

    public SerializedPalette( Palette palette ) {
        this.palette = palette;
    }

    /**
     * Maps the string from toKey back to the shared constant instance.
     */
    private static final Map<String,Target> keyMap = new HashMap<>();

    /**
     * Joins the fields with underscores in this fixed order: exclusive, population weight,
     * lightness weight, lightness min/target/max, saturation weight, saturation min/target/max.
     * Reordering them changes every key.
     */
    private static String toKey( Target target ) {
        StringBuilder b = new StringBuilder();
        b.append( target.isExclusive() );
        b.append( "_" ).append( target.getPopulationWeight() );
        b.append( "_" ).append( target.getLightnessWeight() );
        b.append( "_" ).append( target.getMinimumLightness() );
        b.append( "_" ).append( target.getTargetLightness() );
        b.append( "_" ).append( target.getMaximumLightness() );
        b.append( "_" ).append( target.getSaturationWeight() );
        b.append( "_" ).append( target.getMinimumSaturation() );
        b.append( "_" ).append( target.getTargetSaturation() );
        b.append( "_" ).append( target.getMaximumSaturation() );
        return b.toString();
    }

    static {
        // Registers six Target constants and the eight PaletteTargets. If two have identical fields,
        // their keys collide and the later put wins.
        keyMap.put( toKey( Target.VIBRANT ), Target.VIBRANT);
        keyMap.put( toKey( Target.LIGHT_VIBRANT), Target.LIGHT_VIBRANT);
        keyMap.put( toKey( Target.DARK_VIBRANT), Target.DARK_VIBRANT);
        keyMap.put( toKey( Target.MUTED), Target.MUTED);
        keyMap.put( toKey( Target.DARK_MUTED ), Target.DARK_MUTED);
        keyMap.put( toKey( Target.LIGHT_MUTED), Target.LIGHT_MUTED);
        keyMap.put( toKey( PaletteTargets.TARGET_1), PaletteTargets.TARGET_1);
        keyMap.put( toKey( PaletteTargets.TARGET_2), PaletteTargets.TARGET_2);
        keyMap.put( toKey( PaletteTargets.TARGET_3 ), PaletteTargets.TARGET_3);
        keyMap.put( toKey( PaletteTargets.TARGET_4 ), PaletteTargets.TARGET_4);
        keyMap.put( toKey( PaletteTargets.TARGET_5 ), PaletteTargets.TARGET_5);
        keyMap.put( toKey( PaletteTargets.TARGET_6 ), PaletteTargets.TARGET_6);
        keyMap.put( toKey( PaletteTargets.TARGET_7 ), PaletteTargets.TARGET_7);
        keyMap.put( toKey( PaletteTargets.TARGET_8 ), PaletteTargets.TARGET_8);
    }

    /**
     * A Palette is not Serializable: its swatches (rgb, population) and the key of each target are
     * written instead.
     */
    private void writeObject( ObjectOutputStream out ) throws IOException {
        List<Palette.Swatch> swatches = palette.getSwatches();
        out.writeInt( swatches.size() );
        for (Palette.Swatch swatch : swatches) {
            out.writeInt( swatch.getRgb() );
            out.writeInt( swatch.getPopulation() );
        }
        List<Target> targets = palette.getTargets();
        out.writeInt( targets.size() );
        for (Target target : targets) {
            out.writeUTF( toKey( target ) );
        }
    }

    /** Rebuilds the palette from the swatches, selecting for the shared target instances. */
    private void readObject( ObjectInputStream in ) throws IOException {
        List<Palette.Swatch> swatches = new ArrayList<>();
        for (int count = in.readInt(); count > 0; count--) {
            swatches.add( new Palette.Swatch( in.readInt(), in.readInt() ) );
        }
        Palette.Builder builder = new Palette.Builder( swatches ).clearTargets();
        for (int count = in.readInt(); count > 0; count--) {
            builder.addTarget( keyMap.get( in.readUTF() ) );
        }
        palette = builder.generate();
    }
}
