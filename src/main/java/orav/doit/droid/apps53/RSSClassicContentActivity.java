/*
 * Supplies the side-to-side article browser. It inflates the details layout, returns the pager
 * view from it, and plugs in a pager adapter that builds one fragment per feed entry, showing the
 * title, link, body and publication age. The menu choice reads the shared pager cursor at the
 * current page, so it depends on the base class loader having delivered data.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import java.util.Date;

/**
 * Traditional RSS side-to-side content browser.
 *
 */
public class RSSClassicContentActivity extends RSSContentActivity {

	@Override
	protected final void onPrepareLayout(Bundle extras) {
	}

	@Override
	protected final boolean supportsAds() {
		return true;
	}

	@Override
	public final String[] getBlockedHosts() {
		return new String[0];
	}
	
	@Override
	protected final boolean hasCustomLayout() {
		return true;
	}
	
	@Override
	protected final void inflateLayout() {
		setContentView(R.layout.rss_details_main);
	}
	
	@Override
	protected final ContentPagerAdapter createPagerAdapter() {
		return new ClassicPagerAdapter(this, getSupportFragmentManager());
	}
	
	@Override
	protected final ViewPager createViewPager() {
		return findViewById(R.id.pager);
	}
	
	@Override
	protected final int getMenuResId() {
		String link = "";
		// Moves the shared pager cursor to the current page. Before the cursor loads, or with no
		// entry or link there, this falls back to the no-refresh menu.
		Cursor data = pagerAdapter.getCursor();
		if (data != null && viewPager != null && data.moveToPosition(viewPager.getCurrentItem())) {
			link = data.getString(data.getColumnIndexOrThrow("link"));
		}
		
		// The refresh menu needs both openLinkInApp and a non-empty link; for example, an entry
		// whose link is "" still gets the no-refresh menu when openLinkInApp is true.
		return openLinkInApp && link != null && !link.equals("") ? 
				           R.menu.rss_content_options_menu : 
				           R.menu.rss_content_options_menu_no_refresh;
	}
	
	/**
	 * Classic content pager
	 *
	 */
	public final class ClassicPagerAdapter extends ContentPagerAdapter {

		/** Initializes a new instance */
		public ClassicPagerAdapter(
				Context context, 
				FragmentManager fragmentManager) 
		{
			super(context, fragmentManager);
		}
		
		@Override
		public final Fragment createFragment(Cursor data) {
			final String title = data.getString(
					             data.getColumnIndexOrThrow("title"));
			final String link = data.getString(
	                data.getColumnIndexOrThrow("link"));
			// getBodyText tries content, then description, then summary, and returns an empty
			// string when all three are missing.
			final String bodyText = getBodyText(data);
			
			// Stays empty when pubdate is null, empty or unparseable, so the fragment receives ""
			// instead of a time delta.
			String timeDeltaText = "";
			final String dateString = data.getString(
	                data.getColumnIndexOrThrow("pubdate"));
            if (dateString != null && !dateString.equals("")) {
               final Date pubDate = DateUtils.parse(dateString);
               final Date now = new Date();
               
               if (pubDate != null) {
            	   timeDeltaText = DateUtils.formatTimeDelta(pubDate, now);
               }
            }
            
			// openLinkInApp comes from the launching intent's extras, which the base onCreate
			// reads.
			return RSSContentFragment.newInstance(
					    title,
						link, 
						bodyText, 
						timeDeltaText, 
						openLinkInApp);
		}

	}
	
}
