/*
 * Configures a photo-style RSS list screen by filling in the hooks of RSSActivityBase: the feed
 * URL and title come from string resources, the layout is photo_feed_main, rows use a 16:9
 * EntryListAdapter, and items open in details mode through RSSClassicContentActivity. A
 * swipe-to-refresh container, when the layout has one, calls loadFeed(true), and its spinner
 * follows onLoadStarting and onFeedStopped. The ad decision and the feed adapter live in static
 * fields, so each is worked out once and shared by every instance in the process.
 */
package orav.doit.droid.apps53;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Menu;

public class Rss82030 extends RSSActivityBase {

	private final int columnCount2 = 3;
	private SwipeRefreshLayout refreshLayout;
    private final boolean showTitle = true, showSubtitle = true, showThumbnails = true;
    private boolean allowRefresh = true, allowOpen = true;
    private com.android.volley.toolbox.ImageLoader imageLoader = null;
    /**
     * Static, so the ad decision outlives activity recreation and is shared by all instances;
     * adStateSaved records that it was already computed.
     */
    private static AndromoActivity.AdState adState = new AndromoActivity.AdState();
    
	@Override
	protected final void openContent(final Intent intent) {
		// Sets three boolean extras on the intent it is given, changing that intent in place
		// rather than returning a new one.
		intent.putExtra("PHOTO_WALLPAPER", true);
		intent.putExtra("PHOTO_DOWNLOAD", true);
		intent.putExtra("PHOTO_TEXT", true);
	}
	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	@Override
	protected final boolean isAdEnabled() {
		if (!adState.adStateSaved) {
			// The left operand compares a literal with itself and is always false, so adEnabled
			// depends only on checkLicense returning non-null; the check runs once per process.
			adState.adEnabled = !"none".equals("none") || ActivityLicenseChecker.checkLicense(this)!=null; 
			adState.adStateSaved = true;
		}
		return adState.adEnabled;
	}
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_feed_main);
	}
    /**
     * Created lazily by getFeedAdapter and held statically, so every instance returns the same
     * adapter object.
     */
    private static PhotoFeedAdapter feedAdapter;

	@Override
	public final FeedAdapter getFeedAdapter() {
        if (feedAdapter == null) {
        	feedAdapter = new PhotoFeedAdapter();
        }
        return feedAdapter;
	}
	@Override
	protected final int getOpenMode() {
		return ItemAction.OPEN_DETAILS;
	}
	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Rss82030_rss_feed_url);
	}
	@Override
	protected final EntryListAdapter createAdapter() {
		return new EntryListAdapter(this, this, this, "16:9");
	}
	@Override
	protected final String getChannelTitle() {
		return getString(R.string.Rss82030_activity_title);
	}
	@Override
	protected final void onFeedStopped() {
		if (refreshLayout!=null) refreshLayout.setRefreshing(false);
	}
	@Override
	protected final void onLoadStarting() {
		if (refreshLayout!=null) refreshLayout.setRefreshing(true);
	}
	@Override
	protected final Class<?> getContentActivityClass() {
		return	RSSClassicContentActivity.class;
	}
	@Override
    protected final Intent getUpIntent() {
    	Intent upIntent = new Intent(this, Rss82030.class);
    	// CLEAR_TOP returns to an existing instance of this activity and removes those above it
    	// rather than stacking another copy; HomeAsUp is added as a boolean extra.
    	upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
    	upIntent.putExtra("HomeAsUp", true);
    	return upIntent;
    }
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.Rss82030_activity_title);
		}

		// Null if the current layout has no swipe_container; onFeedStopped and onLoadStarting
		// check for null before touching the spinner.
		refreshLayout = findViewById(R.id.swipe_container);
        
		if (refreshLayout!=null) {
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
	             @Override
	             public void onRefresh() {
	                 loadFeed(true);
	             }
	        });
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
		super.onResume();		
   	}
	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}

}
