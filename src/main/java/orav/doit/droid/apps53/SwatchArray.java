/*
 * Keeps palettes in a fixed-capacity array indexed by position; the array is allocated on the
 * first put with a valid index.
 */
package orav.doit.droid.apps53;

import android.support.v7.graphics.Palette;

import java.util.Arrays;

public final class SwatchArray implements SwatchStore {
    private int capacity;
    /**
     * One past the highest index that ever received a non-null palette; storing null never lowers
     * it.
     */
    private int size;
    private Palette[] swatches;

    public SwatchArray() {
        this( 10 );
    }

    public SwatchArray( int capacity ) {
        this.capacity = capacity;
    }

    @Override
    public final Palette get( int index ) {
        // Returns null before any put, and for indexes outside 0 to size - 1 even when they are
        // below capacity.
        return index >= 0 && index < size && this.swatches != null ? swatches[index] : null;
    }

    @Override
    public final void put( int index, Palette value ) {
        if (index >= 0) {
            // Indexes below 0 or at or above capacity are silently ignored: with capacity 10,
            // put(3, p) sets size to 4 and put(12, p) does nothing.
            if (index < capacity) {
                if (swatches == null)
                    swatches = new Palette[capacity];

                swatches[index] = value;
                if (value != null && index >= size)
                    size = index + 1;
            }
        }
    }

    @Override
    public final boolean equals( Object other ) {
        boolean isEqual = true;

        if (other != this) {

            if (other == null)
                isEqual = false;
            else if (!getClass().equals( other.getClass() ))
                isEqual = false;
            else {
                SwatchArray o = (SwatchArray) other;
                // Capacity is not compared; two stores are equal when size and every array slot
                // match, and two stores that never allocated compare equal.
                if (!EqualityUtils.equal(size, o.size) || !Arrays.equals(swatches, o.swatches))
                    isEqual = false;
            }
        }

        return isEqual;
    }

    @Override
    public final int hashCode() {
        return HashUtils.hash( HashUtils.hash( 23, this.size ), this.swatches );
    }

    @Override
    public final String toString() {
        String s = this.getClass().getName() + "{";

        for (int i = 0; i < size; ++i) {

            if (i > 0)
                s = s + ", ";

            // Slots below size can hold null when they were never set or were later cleared.
            if (swatches[i] == null)
                s = s + i + ":null";
            else
                s = s + i + ":" + swatches[i].toString();
        }

        return s + "}";
    }
}
