package orav.doit.droid.apps53;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Pages through one channel's entries, starting at the POSITION passed by the list activity.
 */
public abstract class RSSContentActivity extends AndromoActivity implements  
                                                               LoaderManager.LoaderCallbacks, 
                                                               ViewPager.OnPageChangeListener {
	
    protected ContentPagerAdapter pagerAdapter;
    protected ViewPager viewPager;
    private boolean suppressAdmob;
    private boolean suppressAds;
    private Intent upIntent;
    
    String feedTitle = "";
    boolean openLinkInApp = false;
    int menuResId = -1;
    
    private long channelId = 0;
    private int position = -1;
    private boolean onlyShowFeedItems = false;
    
    /** Returns the RSS msg body text from within the cursor data */ 
    protected static String getBodyText(
    		Cursor data) 
    {
		// Falls back from content to description to summary, skipping null or empty values; the
		// result is never null.
		String bodyText = data.getString(
                          data.getColumnIndexOrThrow("content"));
		if (bodyText == null || bodyText.equals("")) {
			bodyText = data.getString(
		               data.getColumnIndexOrThrow("description"));
		}
		if (bodyText == null || bodyText.equals("")) {
			bodyText = data.getString(
		               data.getColumnIndexOrThrow("summary"));
			if (bodyText == null) {
				bodyText = "";
			}
		}
		
		return bodyText;
    }
    
    /** Returns the title of the action bar */
    @Override
    protected final String getActionBarTitle() {
    	return feedTitle;
    }
    
    public void onClick(View view) {
    }
    
    /** Allows derived classes to inspect extras before the views are created */
    protected abstract void onPrepareLayout(Bundle extras);
    
    /** Returns the content pager adapter */
    protected abstract ContentPagerAdapter createPagerAdapter();
    
    /** Returns the content pager view */
    protected abstract ViewPager createViewPager();
    
    /** Returns the resource id of the menu to show */
    protected abstract int getMenuResId();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Get extras from the incoming intent and show the content 
        // in the RSS article
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	// Defaults to 0 when extras exist without POSITION; stays -1 when there are no extras
        	// at all.
        	position = extras.getInt("POSITION", 0);
			channelId = extras.getLong("CHANNELID", -1);
			feedTitle = extras.getString("FEED_LIST_ACTIVITY_TITLE");
			openLinkInApp = extras.getBoolean("OPEN_LINK_IN_APP", false);
			suppressAdmob = extras.getBoolean("SUPPRESS_ADMOB", false);
			suppressAds = extras.getBoolean("SUPPRESS_ADS", false);
			upIntent = extras.getParcelable("UP_INTENT");
			onlyShowFeedItems = extras.getBoolean("ONLY_SHOW_ITEMS_IN_FEED", false);
			
			// Called only when the intent carries extras.
			onPrepareLayout(extras);
        }
        
        // getString returns null when the title extra is missing.
        if (feedTitle == null) {
        	feedTitle = "";
        }
        
		// Set up an action bar
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
    	   actionBar.setDisplayHomeAsUpEnabled(true);
    	   actionBar.setTitle(getActionBarTitle());
		}
		
		// Viewpager
		viewPager = createViewPager();
        
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        
	    // Create an adapter that fetches each of the RSS items
        pagerAdapter = createPagerAdapter();
	    
		// Attach the page adapter to the viewpager widget
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);

	    // Started after the adapter is attached so onLoadFinished can fill it.
	    getSupportLoaderManager().initLoader(1, null, this); 
	    
	    // Create ad for this activity
	    if (!suppressAds) {
	    	AdLoader.loadAd(
	    		      this, 
	    		      findViewById(R.id.contentAdLayout),
	    		      AdPlacement.Location.LTG_CONTENT_ACTIVITY,
	    		      suppressAdmob);
	    }
	}
		
	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
	    switch(item.getItemId()) {
	    // Without an up intent, the item is left unhandled.
	    case android.R.id.home:
	    {
	    	if (upIntent != null) {
	    	   ActivityLicenseChecker.startActivity(this, upIntent);
	           result = true;
	    	}
	    	break;
	    }
        case R.id.share:
        {
	    	final int position = viewPager.getCurrentItem();
	    	
	    	Intent intent = null;
	    	Cursor data = pagerAdapter.getCursor();
	    	
	    	// With no data, the item is still consumed but nothing is started.
	    	if (position >= 0 && data != null && data.getCount() > 0) {
	    		
                data.moveToPosition(position);
	    		
	    		final String title = data.getString(
	    				             data.getColumnIndexOrThrow("title"));
	    		final String link = data.getString(
	    				            data.getColumnIndexOrThrow("link"));
	    		
	    		intent = new Intent(Intent.ACTION_SEND);
	    		intent.setType("text/plain"); 
	    		// Example: title "News" and link "x" give "News: x"; an empty title gives the link
	    		// alone.
	    		final String contents = (!title.equals("") ? 
	    				           title + ": " : title) + link;
	    		intent.putExtra(Intent.EXTRA_TEXT, contents);
	    	}

	    	if (intent != null) {
	    		// Started directly, without a chooser.
	    		startActivity(intent);
	    	}
	        
            result = true;
        	break;
        }
	    default:
	    	
	    	result = super.onOptionsItemSelected(item);
	    }    
	    
	    return result;
	}

	
	/** On back key. */
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
        getMenuInflater().inflate(
        		getMenuResId(), 
        		menu);
        
		// Added after the subclass menu is inflated and always shown in the action bar.
		final MenuItem item = menu.add(
				Menu.NONE,
				R.id.share,
				Menu.NONE,
				R.string.options_menu_share);
	    
	    if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    	item.setIcon(R.drawable.ic_share_black_24dp);
	    }
	   
	    return super.onCreateOptionsMenu(menu);
	}
   
	/** Called when a new loader needs to be created */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		String[] projection = { 
				"_id",
		        "title",
		        "summary", 
		        "description",
		        "content",
		        "link",
		        "media_link", 
		        "pubdate",
		        "_data",
		        "thumb" };
		
		// Show all entries for the channel
        String selection = "channel_id = ?";
        final String channelIdText = Long.toString(channelId);
        String[] selectionArgs = { channelIdText };
		
        // Limit the listing to latest items
        if (onlyShowFeedItems) {
            // Limits entries to those whose last_update is at or after the date stored under this
            // channel id; with no stored date, all entries show.
            SharedPreferences dates = 
                    getSharedPreferences("orav.doit.droid.apps53.RssRefreshDates", 
                            MODE_PRIVATE);
            String date = null;         
            if (dates != null) {
                date = dates.getString(channelIdText, null);
            }
            if (date != null) {
                selection += " AND last_update >= ?";
                selectionArgs = new String[] { channelIdText, date };
            }
        }
        
		return new CursorLoader(this,
				                 FeedContract.Entries.CONTENT_URI,
				                 projection,
				                 selection,
				                 selectionArgs,
				                 null);
	}
	
	/** Called when a previously created loader has finished its load */
	@Override
	public void onLoadFinished(Loader loader, Object object)
	{
		/* 
		 * Gets the ID of the loader
		 */
		final Cursor cursor = (Cursor)object;
		final int id = loader.getId();
		
		switch(id) {
		case 1: 
			if (pagerAdapter != null) {
				pagerAdapter.changeCursor(cursor);
			}
			
			// Runs on every finished load, using the position from the intent or the last page
			// selected.
			if (viewPager != null) {
			    viewPager.setCurrentItem(position, false);
			    onPageSelected(position);
			}
			
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		pagerAdapter.changeCursor(null);
	}
	
	/*
	 * Page change callbacks; only a selected page is kept, for the next load.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public void onPageSelected(int position) {
		this.position = position;
	}
}
