package orav.doit.droid.apps53;

import android.support.v7.d.b;
import android.support.v7.d.c;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a palette so it can be written with ObjectOutputStream.
 */
final class SerializedPalette implements Serializable {
    b palette;

    public SerializedPalette( b palette ) {
        this.palette = palette;
    }

    /**
     * Maps the string from toKey back to the shared constant instance.
     */
    private static final Map<String,c> keyMap = new HashMap<>();

    /**
     * Joins the fields with underscores in this fixed order: j, i[2], i[1], h[0..2], i[0],
     * g[0..2]. Reordering them changes every key.
     */
    private static String toKey( c swatch ) {
        StringBuilder b = new StringBuilder();
        b.append( swatch.j );
        b.append( "_" ).append( swatch.i[2] );
        b.append( "_" ).append( swatch.i[1] );
        b.append( "_" ).append( swatch.h[0] );
        b.append( "_" ).append( swatch.h[1] );
        b.append( "_" ).append( swatch.h[2] );
        b.append( "_" ).append( swatch.i[0] );
        b.append( "_" ).append( swatch.g[0] );
        b.append( "_" ).append( swatch.g[1] );
        b.append( "_" ).append( swatch.g[2] );
        return b.toString();
    }

    static {
        // Registers six c constants and the eight PaletteTargets. If two have identical fields,
        // their keys collide and the later put wins.
        keyMap.put( toKey( c.b ), c.b);
        keyMap.put( toKey( c.a), c.a);
        keyMap.put( toKey( c.c), c.c);
        keyMap.put( toKey( c.e), c.e);
        keyMap.put( toKey( c.f ), c.f);
        keyMap.put( toKey( c.d), c.d);
        keyMap.put( toKey( PaletteTargets.TARGET_1), PaletteTargets.TARGET_1);
        keyMap.put( toKey( PaletteTargets.TARGET_2), PaletteTargets.TARGET_2);
        keyMap.put( toKey( PaletteTargets.TARGET_3 ), PaletteTargets.TARGET_3);
        keyMap.put( toKey( PaletteTargets.TARGET_4 ), PaletteTargets.TARGET_4);
        keyMap.put( toKey( PaletteTargets.TARGET_5 ), PaletteTargets.TARGET_5);
        keyMap.put( toKey( PaletteTargets.TARGET_6 ), PaletteTargets.TARGET_6);
        keyMap.put( toKey( PaletteTargets.TARGET_7 ), PaletteTargets.TARGET_7);
        keyMap.put( toKey( PaletteTargets.TARGET_8 ), PaletteTargets.TARGET_8);
    }
}
