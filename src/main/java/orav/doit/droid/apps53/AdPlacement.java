/*
 * Names the places that AdLoader.loadAd can be told an ad appears.
 */
package orav.doit.droid.apps53;

/**
 * Where in the app an ad is shown.
 */
final class AdPlacement {

    enum Location {
        LTG_CONTENT_ACTIVITY
    }

    private AdPlacement() {
    }
}
