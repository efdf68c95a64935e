/*
 * Gates screen launches on the licence answer for this app's package name. checkLicense passes
 * that answer through, and startActivity starts the intent only when the answer is null.
 */
package orav.doit.droid.apps53;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.standin.licensing.LicenseServer;

/**
 * Asks the licence server about this install before a screen opens another.
 */
final class ActivityLicenseChecker {

    private ActivityLicenseChecker() {
    }

    /** The server's refusal, or null where the install is licensed. */
    static String checkLicense(Activity activity) {
        return LicenseServer.check(activity.getPackageName());
    }

    /** Starts the intent only for a licensed install; otherwise shows the refusal. */
    static void startActivity(Activity activity, Intent intent) {
        final String refusal = checkLicense(activity);
        if (refusal == null) {
            activity.startActivity(intent);
        } else {
            // Nothing is started on this path, and the refusal text is shown exactly as the server
            // gave it.
            Toast.makeText(activity, refusal, Toast.LENGTH_LONG).show();
        }
    }
}
