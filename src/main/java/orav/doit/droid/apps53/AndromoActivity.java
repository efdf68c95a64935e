/*
 * Gives every screen the same start. onCreate applies any theme passed in the ThemeResourceId
 * extra, then lays the screen out through inflateLayout or setContentLayout, as hasCustomLayout
 * chooses. Subclasses supply the title and say whether ads are supported. The other hooks do
 * nothing or return empty values until a subclass overrides them.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens: applies the theme an intent asks for, lays the screen out and
 * answers the ad questions.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** Set by a screen that turns its ads off. */
    protected boolean adsDisabled;

    /** An ad decision kept once it is made. */
    public static final class AdState {
        public boolean adEnabled;
        public boolean adStateSaved;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final int themeId = getIntent().getIntExtra("ThemeResourceId", 0);
        // Zero means no theme was passed, so the manifest's theme stays in force.
        if (themeId != 0) {
            // setTheme has to run before super.onCreate, because the window reads its theme while
            // the activity is being created.
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        if (hasCustomLayout()) {
            inflateLayout();
        } else {
            setContentLayout();
        }
    }

    protected abstract String getActionBarTitle();

    protected abstract boolean supportsAds();

    protected void onSpanCountChanged(int spanCount) {
    }

    protected boolean isAdEnabled() {
        return true;
    }

    protected void setContentLayout() {
    }

    protected boolean hasCustomLayout() {
        return false;
    }

    protected void inflateLayout() {
    }

    public String[] getActivityClassNames() {
        return new String[0];
    }

    public FeedAdapter getFeedAdapter() {
        return null;
    }

    public String[] getBlockedHosts() {
        return new String[0];
    }

    /** No purchase is known to this install, so this is whether the screen supports ads. */
    protected final boolean supportsAdsOrPurchased(Context context) {
        // Because this method is final and ignores context, a subclass changes the answer only
        // through supportsAds.
        return supportsAds();
    }

    protected final void hideAds() {
        // A screen whose layout has no contentAdLayout view is left unchanged.
        final View adLayout = findViewById(R.id.contentAdLayout);
        if (adLayout != null) {
            adLayout.setVisibility(View.GONE);
        }
    }
}
