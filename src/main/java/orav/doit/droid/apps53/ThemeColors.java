/*
 * Keeps a single mutable static colour that any code may read or set.
 */
package orav.doit.droid.apps53;

/**
 * An accent colour set for the whole app; 0 leaves each screen its theme's colour.
 */
final class ThemeColors {

    static int accent = 0;

    private ThemeColors() {
    }
}
