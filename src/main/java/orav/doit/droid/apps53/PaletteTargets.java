/*
 * Defines eight Palette targets from lightness and saturation bands, all scored with the same
 * weights, so lightness counts twice as much as saturation or population. Targets 1 to 3 and 4 to
 * 6 share the same three lightness bands but look for high and low saturation respectively.
 * Targets 7 and 8 take a wide saturation band and are not exclusive, so the swatch they pick is
 * not marked as used and stays open to later targets.
 */
package orav.doit.droid.apps53;

import android.support.v7.graphics.Target;

/**
 * The eight targets every palette is generated for. Their weights (0.25, 0.5, 0.25) already sum
 * to 1, so the normalising that Palette does while generating leaves them, and their keys, as
 * they are.
 */
final class PaletteTargets {

    static final Target TARGET_1 = build( 0.55F, 0.74F, 1F, 0.35F, 1F, 1F, true );
    static final Target TARGET_2 = build( 0.3F, 0.5F, 0.7F, 0.35F, 1F, 1F, true );
    static final Target TARGET_3 = build( 0F, 0.26F, 0.45F, 0.35F, 1F, 1F, true );
    static final Target TARGET_4 = build( 0.55F, 0.74F, 1F, 0F, 0.3F, 0.4F, true );
    static final Target TARGET_5 = build( 0.3F, 0.5F, 0.7F, 0F, 0.3F, 0.4F, true );
    static final Target TARGET_6 = build( 0F, 0.26F, 0.45F, 0F, 0.3F, 0.4F, true );
    static final Target TARGET_7 = build( 0.5F, 0.85F, 1F, 0F, 0.5F, 1F, false );
    static final Target TARGET_8 = build( 0F, 0.15F, 0.5F, 0F, 0.5F, 1F, false );

    private PaletteTargets() {
    }

    private static Target build( float minLightness, float lightness, float maxLightness,
                                 float minSaturation, float saturation, float maxSaturation, boolean exclusive ) {
        // Each value is passed as given. For example, TARGET_2 accepts lightness from 0.3 to 0.7
        // and aims at 0.5.
        return new Target.Builder()
                .setMinimumLightness( minLightness ).setTargetLightness( lightness ).setMaximumLightness( maxLightness )
                .setMinimumSaturation( minSaturation ).setTargetSaturation( saturation ).setMaximumSaturation( maxSaturation )
                .setSaturationWeight( 0.25F ).setLightnessWeight( 0.5F ).setPopulationWeight( 0.25F )
                .setExclusive( exclusive )
                .build();
    }
}
