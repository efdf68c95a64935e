/*
 * Compares two values so that null equals only null and otherwise equals decides.
 */
package orav.doit.droid.apps53;

/**
 * Null-safe equality.
 */
final class EqualityUtils {

    private EqualityUtils() {
    }

    static boolean equal( Object a, Object b ) {
        return a == null ? b == null : a.equals( b );
    }
}
