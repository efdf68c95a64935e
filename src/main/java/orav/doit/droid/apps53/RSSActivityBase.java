package orav.doit.droid.apps53;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

/**
 * Base class for all RSS feed list activities
 */
public abstract class RSSActivityBase extends AndromoActivity implements
                                                              LoaderManager.LoaderCallbacks, 
                                                              EntryListAdapter.OnItemClickListener,
                                                              EntryListAdapter.OnItemLongClickListener {
	 
	/**
	 * Set in onCreate; both receivers compare broadcast URLs against it.
	 */
	private String feedUrl;
    protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	protected EntryListAdapter adapter;
	private RSSResponseReceiver responseReceiver;
	private RSSStartReceiver startReceiver;
	private MenuItem refreshItem;
	/**
	 * Set when the indicator is requested before the options menu exists; onCreateOptionsMenu
	 * replays it.
	 */
	private boolean refreshPending;
	
	/** The index of this activity in the activity_*_classes array in resources */
	int classIndex = -1;
	
	/** The ID of the channel to list in this activity */
	private long channelId = -1;
	
	private int loadState = 0;
	private int refreshState = 0;
	
	int columnCount = 0;     // number of columns
	int itemWidth = 0;       // item layout width

	/**
	 * The behavior of list items in the list activity.
	 *
	 */
	public static final class ItemAction {
		public static final int OPEN_DETAILS = 1;
		public static final int OPEN_LINK_IN_APP = 2;
		public static final int OPEN_BROWSER = 3;

		protected ItemAction() {
		}
	}

	/**
	 * Handles status broadcasts; those for other URLs are ignored, and a completion stops the
	 * indicator and stamps the channel's last_update.
	 */
	public class RSSResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent)  {  
			final String url = intent.getStringExtra("URL");
			final boolean starting = intent.getBooleanExtra("STARTING", false);

			// A FEED_STARTING broadcast shows the indicator whatever its URL.
			if (intent.getAction().equals("orav.doit.droid.apps53.intent.action.FEED_STARTING")) {
				showRefreshing();
			}
			else if (url != null && url.equals(feedUrl)) {
				// STARTING defaults to false, so a status without it is treated as completion.
				if (starting) {
					showRefreshing();
				} else {
					hideRefreshing();
					// Clearing responseReceiver here is what lets loadFeed start another fetch.
					unregisterResponseReceiver();
					
					// This timestamp is what loadFeed measures its five-minute window from.
					final String date = DateUtils.getCurrentDateString();
                    
                    // update the local date so that the next query will fetch data newer than this
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("last_update", date);
                    resolver.update(FeedContract.Channels.CONTENT_URI, 
                                    values, 
                                    "_id=?", 
                                    new String[] { "" + channelId });
				}
		    }
		}
	}
	
	/** Broadcast receiver that captures FEED_STARTING messages */
	public class RSSStartReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent)  {  
			final String url = intent.getStringExtra("URL");
            
			if (url != null && url.equals(feedUrl)) {
                showRefreshing();
            }
	
		}
	}
	
	/**
	 * Registers at most one receiver; onPause unregisters and nulls it so onResume can register
	 * again.
	 */
	private void registerStartReceiver() {
		if (startReceiver == null) {
			final IntentFilter filter = new IntentFilter("orav.doit.droid.apps53.intent.action.FEED_STARTING");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			startReceiver = new RSSStartReceiver();
			registerReceiver(startReceiver, filter);
		}
	}
	/** Returns the behavior when an item in the list is clicked. */
	protected abstract int getOpenMode();
	
	/** Returns the class of the activity to open when a list item is clicked. This 
	 * class has to derive from RSSContentActivity */
	protected abstract Class<?> getContentActivityClass();
	
	/** Opens the content activity */
	protected abstract void openContent(Intent intent);
	
	/** Returns the intent passed to the content activity for up navigation */
	protected abstract Intent getUpIntent();
	 
	/** Returns the name of the feed channel to show in this activity. */
	protected abstract String getChannelTitle();
	
	/** Gets called when the feed loading has stopped */
	protected abstract void onFeedStopped();
	
	/** Gets called when the feed loading is about to start */
	protected abstract void onLoadStarting();	
	
	
	@Override
	protected final String getActionBarTitle() {
		return getChannelTitle();
	} 
	
	@Override
	protected final void onSpanCountChanged(int spanCount) {
		if (adapter != null) {
			adapter.setSpanCount(spanCount);
		}
	}

	/** Override in subclass to create a specific adapter */
	protected abstract EntryListAdapter createAdapter();

	/** Returns the link to the RSS feed shown in this activity */
	protected abstract String getFeedUrl();
	
	@Override
	protected final boolean supportsAds() {
		return false;
	}
	
	 /** Unregisters the response receiver if it's registered */
	protected final void unregisterResponseReceiver() {
		if (responseReceiver != null) {
			unregisterReceiver(responseReceiver);
			responseReceiver = null;
		}
	}

	protected final void showRefreshing() {
        if (refreshItem != null) {
			refreshPending = false;
			MenuItemCompat.expandActionView(refreshItem);
		} else {
			refreshPending = true;
		}
	}

	/**
	 * Always calls onFeedStopped, even with no menu item or no running fetch, as from onPause.
	 */
	protected final void hideRefreshing() {
		if (refreshItem != null) {
			MenuItemCompat.collapseActionView(refreshItem);
		}
		
		onFeedStopped();
		refreshPending = false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		/*
		 * Use a grid view.
		 */
		recyclerView = findViewById(R.id.recycler);
		recyclerView.setHasFixedSize(true);

		// Start with three columns; the layout listener sets the final count
		layoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(layoutManager);

		// Assign an adapter to the view
		adapter = createAdapter();
		
		if (recyclerView != null) {
			// Add an observer so that we can get the view's width.
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public final void onGlobalLayout() {
							if (recyclerView != null) {
								// Three pixels-per-dp padding on each side, rounded and doubled.
								// Example: density 2.0 gives (int)6.5 = 6, so 12 px.
								int paddingPixels = (int)(getResources().getDisplayMetrics().density * 
										3.0f + 0.5f) * 2;
								int free = recyclerView.getWidth() - paddingPixels;

								// In landscape a cell is capped at a third of the screen height,
								// so three rows fit; in portrait it is a third of the free width.
								if (getResources().getConfiguration().orientation == 
										Configuration.ORIENTATION_LANDSCAPE) 
								{
									Display display = ((WindowManager)RSSActivityBase.this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
									int height = display.getHeight() - paddingPixels;
									itemWidth = Math.min(free/3, height/3);
								} else {
									itemWidth = free/3;
								}

								// Rounds free/itemWidth to the nearest integer. Example: free
								// 1908, itemWidth 356 gives 5.36, so 5 columns.
								columnCount = free/itemWidth;
								if (columnCount + 0.5 < (double)free/itemWidth) {
									columnCount++;
								}
								// The final width spreads the full view width over the columns.
								// Example: 1920 / 5 gives 384 px cells.
								itemWidth = recyclerView.getWidth() / columnCount;
								
								if (adapter != null) {
									adapter.setImageSize(itemWidth, itemWidth);
								}

								// Removed after the first pass, so columns are computed once per
								// activity instance.
								recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

								// Set the number of columns in the grid
								((GridLayoutManager) layoutManager).setSpanCount(columnCount);

								if (adapter != null) {
									// The adapter is attached only after span count and image size
									// are set, so the first bind uses final sizes.
									recyclerView.setAdapter(adapter);
								}
							}
						}
					});
		}
		
		// Add spacing between cells
		recyclerView.addItemDecoration(new SpacingItemDecoration(this));

		if (!supportsAdsOrPurchased(this) || adsDisabled) {
			hideAds();
		}
		
		feedUrl = getFeedUrl();
		
		// Matches the fully qualified class name against package + each entry; stays -1 if no
		// entry matches.
		if (classIndex == -1) {
			String[] items = getResources().getStringArray(R.array.activity_000_classes);
			String className = getClass().getName();
			String prefix = getPackageName() + ".";
			
			for (int i=0, len=items.length; i<len; i++) {
				if (className.equals(prefix + items[i])) {
					classIndex = i;
					break;
				}
			}
				
		}
		
		// Registered before loadFeed so a start broadcast from the service it launches is caught.
		registerStartReceiver();
		
		/* Load the RSS feed if it is out of date */
	    loadFeed(false);
	    
		// Runs after loadFeed, so channelId is already resolved when onCreateLoader builds its
		// selection from it.
		if (feedUrl != null && !feedUrl.equals("")) {
		    getSupportLoaderManager().initLoader(1, null, this);
		}
		
		// Create ad for this activity
		AdLoader.loadAd(this, 
				        findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Null if the menu has no refresh item; showRefreshing then just sets the pending flag
		// again.
		refreshItem = menu.findItem(R.id.refresh);
		
		// Show the refresh indication that was requested before the menu existed
		if (refreshPending) {
			showRefreshing();
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemLongClick(Cursor cursor, int position) {
		//
		// Create a share intent. The share intent is also available in the
		// details activity.
		// 
		if (position >= 0) {
			final Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); 

			String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			// An empty link stays empty; otherwise the link is followed by ": ".
			intent.putExtra(Intent.EXTRA_TEXT, link.equals("") ?
					link : link + ": ");
			startActivity(Intent.createChooser(intent, getString(R.string.share_using)));   
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Initializes the loading of the feed.
	 * @param forceReload   true if the feed should be reloaded e.g. refresh button pressed
	 */
	public final void loadFeed(boolean forceReload) {
	    // Does nothing while a fetch is in flight (responseReceiver non-null) or when there is no
	    // feed URL, so refresh presses during a running fetch are dropped.
	    if (responseReceiver == null) {
	    	if (feedUrl != null && !feedUrl.equals("")) {
	    		// Set up the channel
			    ContentResolver resolver = getContentResolver();
			    ContentValues arguments = new ContentValues();
			    arguments.put("title", feedUrl);
			    arguments.put("link", feedUrl);
			    Uri channelUri;
			   
			    boolean needsLoading = false;
			    // Title and link are both the feed URL; the returned URI's id becomes channelId.
			    channelUri = resolver.insert(FeedContract.Channels.CONTENT_URI ,
			    		                        arguments);
	            
                // Check if the RSS feed is out of date
                String now = DateUtils.getCurrentDateString();
                Cursor cursor = resolver.query(channelUri,
			    		null,
			    		null,
			    		null,
			    		null);
			    		
				// With no row, channelId keeps its previous value and needsLoading stays false, so
				// no fetch starts.
				if (cursor != null && cursor.moveToFirst()) {
					channelId = ContentUris.parseId(channelUri);
					
					if (!forceReload) {
						String dateString = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
                    
                        // An empty or missing last_update means the channel was never loaded or
                        // its last fetch did not finish.
                        if (!TextUtils.isEmpty(dateString)) {
                            // An unparseable stored or current date counts as out of date.
                            boolean exceedsTimeLimit = true;
                        
                            Date lastUpdateDate = DateUtils.parseDate(dateString);
                            if (lastUpdateDate != null) {
                                // Add 5 minutes to the last update date
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(lastUpdateDate);
                                calendar.add(Calendar.MINUTE, 5);
                                Date updateDateWithIncrement = calendar.getTime();
                                Date nowDate = DateUtils.parseDate(now);
                            
                                if (updateDateWithIncrement != null && nowDate != null) {
                                    // The comparison is strict: exactly five minutes after the
                                    // last update does not reload yet. Example: last update 10:00
                                    // and now 10:04 gives 10:05, not before now, so no load; at
                                    // 10:06 it loads.
                                    exceedsTimeLimit = updateDateWithIncrement.compareTo(
                                                            nowDate) < 0;
                                }
                            }
                        
                            if (exceedsTimeLimit) {                                 
                                needsLoading = true;
                            }
                        } else {
                            needsLoading = true;
                        }
				    } else {
				    	needsLoading = true;
				    }
				    
				    cursor.close();
				    cursor = null;
			    }
								
				if (needsLoading) {
					// onLoadStarting is called only for automatic loads, never for refresh-button
					// loads.
					if (!forceReload) {
						onLoadStarting();
					}
					
				    // Set up a receiver to receive status messages from the RSS fetch service
		    		final IntentFilter filter = new IntentFilter("orav.doit.droid.apps53.intent.action.FEED_PROCESSED");
			        filter.addCategory(Intent.CATEGORY_DEFAULT);
				    responseReceiver = new RSSResponseReceiver();
				    // Registered before the service starts so its completion broadcast cannot be
				    // missed.
				    registerReceiver(responseReceiver, filter);

	            // Delete the channel's last update string so that it doesn't abort the
	            // refresh if this refresh is forced
                ContentValues values = new ContentValues();
                // Clearing last_update before the fetch means an interrupted fetch forces a reload
                // next time. onPause unregisters the receiver, so the date is never re-stamped and
                // the next loadFeed sees an empty value.
                values.put("last_update", "");
                    
                resolver.update(FeedContract.Channels.CONTENT_URI, 
                                values, 
                                "_id=?", 
                                new String[] { "" + channelId });
				    // Build an intent to send the request
				    Intent startServiceIntent = new Intent(
				    		this, 
				    		RssService.class);
				    startServiceIntent.putExtra("URL", 
				    		                    feedUrl);
				    startServiceIntent.putExtra(
				    		"CHANNEL_ID", 
				    		channelId);
				    startServiceIntent.putExtra(
				    		"MEDIA_SUPPORT", 
				    		true);
					startServiceIntent.putExtra(
				    		"REMOVE_ITEMS_NOT_IN_FEED",
				    		false);
						
				    startService(startServiceIntent);
			    } else {
			    	unregisterResponseReceiver();
			    }
	    	}
	    }
	}
	
	// On resume, load more data
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Re-register the start receiver that was unregistered in onPause
		registerStartReceiver();
		
	    // After onCreate this is a second call; it returns early if a fetch is already running.
	    loadFeed(false);
	}
	
	// Release resources and cancel data loads
	@Override
	protected void onPause() {
		super.onPause();
		
		// Unregisters both receivers and stops the service, so a fetch interrupted here leaves
		// last_update empty.
		if (startReceiver != null) {
			unregisterReceiver(startReceiver);
			startReceiver = null;
		}
		
		unregisterResponseReceiver();
		hideRefreshing();
		
		// Stop the service just in case
		// Build an intent to stop the RSS service
		Intent stopServiceIntent = new Intent(this, RssService.class);
		stopService(stopServiceIntent);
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
	    // Bypasses the five-minute check, but is ignored while a fetch is already running.
	    case R.id.refresh:
	    	// Always load the RSS feed
	    	loadFeed(true);
	    	
	        result = true;
	    	break;
	    	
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

	/**
	 * Callback method to be invoked when an item in a RecyclerView has 
	 * been clicked.
	 * @param cursor Pointer to the cursor containing the data of the RecyclerView
	 * @param position     Position of the item that was clicked
	 */
	@Override
	public final void onItemClick(Cursor cursor, int position) {
		// Open the requested link
		if (position >= 0) {
			String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			Intent intent = null;

			// An unknown mode leaves intent null, so nothing opens.
			switch(getOpenMode()) {
			case ItemAction.OPEN_DETAILS:

				intent = new Intent(this, getContentActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("OPEN_LINK_IN_APP", false);
				// Both activities query the same selection with no sort order, so this position
				// indexes the same row in the content pager.
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);
				intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityTitles.getTitle(this, classIndex));
				intent.putExtra("SUPPRESS_ADMOB", false);
				intent.putExtra("SUPPRESS_ADS", false);
				intent.putExtra("UP_INTENT", getUpIntent());
				intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
				intent.putExtra("ThemeResourceId", R.style.ActivityTheme_Rss82030);
				break;

			// Same extras as OPEN_DETAILS except OPEN_LINK_IN_APP.
			case ItemAction.OPEN_LINK_IN_APP:

				intent = new Intent(this, getContentActivityClass());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("OPEN_LINK_IN_APP", true);
				intent.putExtra("POSITION", position);
				intent.putExtra("CHANNELID", channelId);
				intent.putExtra("FEED_LIST_ACTIVITY_TITLE", ActivityTitles.getTitle(this, classIndex));
				intent.putExtra("SUPPRESS_ADMOB", false);
				intent.putExtra("SUPPRESS_ADS", false);
				intent.putExtra("UP_INTENT", getUpIntent());
				intent.putExtra("ONLY_SHOW_ITEMS_IN_FEED", false);
				intent.putExtra("ThemeResourceId", R.style.ActivityTheme_Rss82030);
				break;

			case ItemAction.OPEN_BROWSER:
				// Open the link in a browser
				try {
					BrowserLauncher.openUrl(this, link);
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(this, 
							R.string.error_loading_url, 
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}

			// A missing target activity is ignored silently, unlike browser mode, which shows a
			// toast.
			if (intent != null) {
				openContent(intent);
			
				try {
					ActivityLicenseChecker.startActivity(this, intent);
				}catch(ActivityNotFoundException ex) {
				}
			}
		}
		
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
		final String[] selectionArgs = { Long.toString(channelId) };
		String selection = "channel_id = ?";
		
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
		
		// Only loader id 1 is ever started, in onCreate.
		switch(id) {
		case 1: 
			adapter.changeCursor(cursor);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {

		adapter.changeCursor(null);
	}
	
}
