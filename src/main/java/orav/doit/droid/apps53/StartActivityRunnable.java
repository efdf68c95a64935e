/*
 * Holds a context and an intent and starts that activity only when run() is called, so the start
 * can be scheduled like any Runnable.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable {
    private final Context context;
    private final Intent intent;

    public StartActivityRunnable( Context context, Intent intent ) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.context.startActivity( this.intent );
    }
}
