/*
 * Combines hashes by multiplying the running value by 31 and adding the next one. For example,
 * hash(hash(17, 2), 3) is (17*31+2)*31+3 = 16402, with int overflow wrapping.
 */
package orav.doit.droid.apps53;

import java.util.Arrays;

/**
 * Folds values into a running hash, so that values that are equal, or arrays that are equal
 * element by element, give the same hash.
 */
final class HashUtils {

    private HashUtils() {
    }

    static int hash( int seed, int value ) {
        return seed * 31 + value;
    }

    static int hash( int seed, Object[] values ) {
        return seed * 31 + Arrays.hashCode( values );
    }
}
