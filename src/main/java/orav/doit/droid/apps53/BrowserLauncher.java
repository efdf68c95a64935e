/*
 * Hands a URL to whatever app handles ACTION_VIEW for it, starting it from the given context.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link in the browser; an ActivityNotFoundException reaches the caller.
 */
final class BrowserLauncher {

    private BrowserLauncher() {
    }

    static void openUrl( Context context, String url ) {
        context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
    }
}
