/*
 * Declares the checks a card type answers: its type id, and whether it is enabled in general, for
 * a view, or for a parent and type.
 */
package orav.doit.droid.apps53;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Decides whether a card of its type is shown.
 */
public abstract class CardController {

    protected abstract int getType();

    protected abstract boolean isEnabled();

    protected abstract boolean isEnabled(Activity activity, View v);

    public abstract boolean isEnabled(Activity activity, ViewGroup parent, int type);
}
