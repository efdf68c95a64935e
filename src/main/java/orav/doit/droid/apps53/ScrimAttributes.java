package orav.doit.droid.apps53;

/**
 * Hands on the styleables that res/values/attrs.xml declares.
 */
final class ScrimAttributes {

    static final class Styleable {

        /** Holds insetForeground, read at index 0. */
        static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
    }
}
