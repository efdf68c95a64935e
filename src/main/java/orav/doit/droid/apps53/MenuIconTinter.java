/*
 * Tints a menu item's icon with one color; a null item or an item without an icon is left
 * unchanged.
 */
package orav.doit.droid.apps53;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

public final class MenuIconTinter {

    public static void tintMenuItem(MenuItem item, int color) {
        if (item != null) {
            Drawable drawable = item.getIcon();

            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                // mutate gives the wrapped drawable its own state, so the tint does not spread to
                // other users of the same icon resource.
                DrawableCompat.setTint(drawable.mutate(), color);
                item.setIcon(drawable);
            }
        }
    }
}
