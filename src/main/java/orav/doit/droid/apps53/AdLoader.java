/*
 * Decides for each screen whether its ad slot shows a banner or is hidden. A null slot is ignored,
 * and every condition must hold before a banner is added.
 */
package orav.doit.droid.apps53;

import android.view.View;
import android.widget.LinearLayout;

import com.standin.ads.BannerView;

/**
 * Fills a screen's ad slot with a banner where the screen supports ads, has them enabled and
 * does not suppress them; otherwise the slot is hidden. No ad network is configured, so the
 * banner is the stand-in one.
 */
final class AdLoader {

    private AdLoader() {
    }

    static void loadAd(AndromoActivity activity, LinearLayout adLayout) {
        // This short form passes no location and never suppresses.
        loadAd(activity, adLayout, null, false);
    }

    static void loadAd(AndromoActivity activity, LinearLayout adLayout, AdPlacement.Location location, boolean suppress) {
        if (adLayout != null) {
            // suppress overrides everything else. adsDisabled is the screen's own switch, while
            // supportsAdsOrPurchased and isAdEnabled are answers a subclass can change.
            if (!suppress && !activity.adsDisabled && activity.supportsAdsOrPurchased(activity) && activity.isAdEnabled()) {
                adLayout.addView(new BannerView(activity));
                adLayout.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
            }
        }
    }
}
