/*
 * A CardController that is never enabled: every isEnabled overload returns false whatever
 * activity, view, parent or type it gets, and its type is always 0.
 */
package orav.doit.droid.apps53;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledCardController extends CardController {

    @Override
    protected final int getType() {
        return 0;
    }

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final boolean isEnabled(Activity activity, View v) {
        return false;
    }

    @Override
    public final boolean isEnabled(Activity activity, ViewGroup parent, int type) {
        return false;
    }
}
