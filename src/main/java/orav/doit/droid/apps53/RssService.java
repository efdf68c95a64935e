/*
 * Downloads and stores one feed per queued intent on the IntentService worker thread, passing
 * parsed entries to a FeedWriter built on the ContentResolver. Each job saves a refresh timestamp
 * per channel, broadcasts FEED_STARTING, fetches the URL with Apache HttpClient (10-second socket
 * timeout, redirects off), unwraps gzip when the header says so, and parses. The normal path
 * sniffs the first 1024 bytes to choose RDF, RSS or Atom parsers, while the Flickr path always
 * uses the RSS parser. After finish(), entries older than the job's timestamp may be deleted, and
 * FEED_PROCESSED is broadcast once the static runningCount falls to zero. Failures become toasts
 * posted to the main thread.
 */
package orav.doit.droid.apps53;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class RssService extends IntentService {

	private long channelId;
	private String feedUrl;
	private Handler handler;
	/**
	 * Static, so onDestroy can reach the parser of the job in progress; set before parsing and
	 * cleared when a job ends.
	 */
	private static com.a.a.a_2<FeedWriter> activeParser = null;
	private FeedWriter feedWriter;
	private FeedParserSet feedParsers;
	/**
	 * Raised when a job starts and lowered when it ends, both only when the intent has extras, so
	 * FEED_PROCESSED is sent only when no job is left counted.
	 */
	private static int runningCount = 0;
	
	static final class SkippingInputStream extends FilterInputStream {
		
		public SkippingInputStream(final InputStream in) { super(in); }

		@Override
		public final long skip(final long count) throws IOException {
			// Keeps skipping until count bytes are gone. When the wrapped skip returns 0, one byte
			// is read to tell a stall from the end of the stream. Example: count 10, skip gives 4
			// then 0, read gets a byte: done is 5 and the loop asks for 5 more. Less than count is
			// returned only at end of stream.
			long done = 0;
			while (done < count) {
				final long b = in.skip(count-done);
				if (b==0) {
					if (read()<0) break;
					done++;
				} else done += b;
			}			
			return done;
		}
	}
	
	public RssService() {
		// The string names the IntentService worker thread; channelId -1 and an empty URL are the
		// values before any intent is handled.
		super("RssService");
		channelId = -1;
		feedUrl = "";
		feedWriter = null;
		feedParsers = new FeedParserSet();
	}

	/**
	 * onHandleIntent runs off the main thread, so toasts are posted to the Handler made in
	 * onCreate.
	 */
	private void showToast(final String message) {
		if (handler!=null) {
			handler.post(new ToastRunnable(message));
		}
	}
	
    private final class ToastRunnable implements Runnable {
	    String mText;

	    public ToastRunnable(final String text) {
	        mText = text;
	    }

	    @Override
		public final void run(){
	        Toast.makeText(RssService.this, mText, Toast.LENGTH_SHORT).show();
	    }
	}	
	    
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		// Sets the e field of any parser still held to false and drops the static reference before
		// the service ends.
		if (activeParser!=null) {
			activeParser.e = false;
			activeParser = null;
		}
		super.onDestroy();
	}	

	@Override
	protected void onHandleIntent(final Intent workIntent) {
		final Bundle extras = workIntent.getExtras();
		
		feedUrl = "";
		
		// An intent without extras does nothing: no broadcast, no fetch, and runningCount is not
		// changed.
		if (extras != null) {
			channelId = extras.getLong("CHANNEL_ID");
			feedUrl = extras.getString("URL");
			final boolean useMedia = extras.getBoolean("MEDIA_SUPPORT");
			final boolean isFlickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);

			{
				final Intent intent = new Intent();
				intent.setAction("orav.doit.droid.apps53.intent.action.FEED_STARTING");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("URL", feedUrl);
				intent.putExtra("STARTING", true);
				sendBroadcast(intent);
				runningCount++;
			}
			
			final String currentTimeStamp = DateUtils.currentTimestamp();
			// Set when the parser returns without error; only then are entries missing from the feed
			// removed.
			boolean parsed = false;
			final String channelIdText = String.valueOf(channelId);
			// Stores the job's start time under the channel id before the download, so the date is
			// updated even when the fetch or parse fails; commit() writes it synchronously.
			final SharedPreferences refreshDates = getSharedPreferences("orav.doit.droid.apps53.RssRefreshDates", MODE_PRIVATE);
			if (refreshDates!=null) {
				final SharedPreferences.Editor editor = refreshDates.edit();
				if (editor!=null) {
					editor.putString(channelIdText, currentTimeStamp);
					editor.commit();
				}
			}
			
			if (!isFlickrActivity) {
				final ContentResolver contentResolver = getContentResolver();

				// Checks for null before equals and contains, because getString returns null when
				// the URL extra is missing.
				final boolean isPinterest = feedUrl!=null && !feedUrl.equals("") && feedUrl.contains("www.pinterest.com");
		
				feedWriter = new FeedWriter(contentResolver, channelId, useMedia, isPinterest);
		
				feedWriter.start();
				
		        System.setProperty("httpclient.useragent", "Mozilla/5.0 (orav.doit.droid.apps53)");
		
				org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
		        org.apache.http.params.HttpParams params = httpClient.getParams();
		        
		        try {
		            org.apache.http.client.methods.HttpGet method = new org.apache.http.client.methods.HttpGet(feedUrl);
		            
		            params.setParameter("http.socket.timeout", new Integer(10000));
		            params.setParameter("http.useragent", "Mozilla/5.0 (orav.doit.droid.apps53)");
		            
		            // Redirects are off, so a 3xx reply is read as the response body and handed to
		            // the parser.
		            org.apache.http.client.params.HttpClientParams.setRedirecting(params, false);

		            org.apache.http.HttpResponse response = httpClient.execute(method);
		            
		            final InputStream rawData = response.getEntity().getContent();
		            final InputStream data;
		            
		            // check for gzip
	            	final org.apache.http.Header contentEncoding = response.getFirstHeader("Content-Encoding");
	            	
	            	if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
	                    data = new java.util.zip.GZIPInputStream(rawData);
	            	} else data = rawData;		            	
		            
		           	PushbackInputStream is = null;
	            	
	            	try {
	            		is = new PushbackInputStream(new SkippingInputStream(data), 1024);
				    	
	       	            byte[] buffer = new byte[1024];
	       	            
	       	            // One read may return fewer than 1024 bytes; the markers are searched in
	       	            // the whole buffer, whose unfilled tail is still zeros, decoded with the
	       	            // default charset.
	       	            final int n = is.read(buffer);
	       	            
	       	            final String xmlTest = new String(buffer);
	       	            
	       	            final boolean isRdf = xmlTest.contains("<rdf:RDF");
	       	            final boolean isAtom = xmlTest.contains("<feed");
	       	            final boolean isRss = xmlTest.contains("<rss");
	       	            
	       	           	// Pushes the sniffed bytes back so the parser sees the stream from its
	       	           	// first byte; the pushback size of 1024 equals the buffer, so n always
	       	           	// fits.
	       	           	if (n>0) is.unread(buffer, 0, n);
	       	           	
	       	           	// unknown format: try RSS and Atom
	       	           	final boolean allFormats = !isRdf && !isAtom && !isRss;
	      	            
					    final List<com.a.a.a.b> parsers = new ArrayList<com.a.a.a.b>();
		       	        
		       	        // Several flags can be true at once. Example: a first chunk of "<?xml
		       	        // ...?><rss version=...>" sets only isRss and adds just RssItemParser,
		       	        // while a chunk with none of the three markers adds both the RSS and the
		       	        // Atom parsers.
		       	        if (isRdf) {
					    	feedParsers.addParser(parsers, new FeedParserSet.RdfItemParser(), useMedia, true);
					    	feedParsers.addParser(parsers, new FeedParserSet.RdfChannelParser(), useMedia, true);
					    }	       	           	
	
		       	        if (isRss||allFormats) {
					    	feedParsers.addParser(parsers, new FeedParserSet.RssItemParser(useMedia), useMedia, true);
		       	        }
						    
		       	        if (isAtom||allFormats) {
					    	feedParsers.addParser(parsers, new FeedParserSet.AtomEntryParser(), useMedia, true);
		       	        }
					    
					    activeParser = new com.a.a.a_2<FeedWriter>(parsers.toArray(new com.a.a.a.b[parsers.size()]));
					    
					    activeParser.a(is, feedWriter);
					    parsed = true;

	            	} catch (com.a.a.b e) {
	            		showToast(getString(R.string.error_parsing_xml));
	            	} catch (Exception ex) {
	            		// other read and parse failures
	            		showToast(getString(R.string.error_parsing_xml));
	            	} finally {
	            		if (is!=null) is.close();
	            		data.close();
	            	}

		        } catch (final UnknownHostException e) {
		            showToast(getString(R.string.unable_to_resolve_host));
		        } catch (final IOException e) {
		            showToast(e.getMessage());
		        } catch (final java.lang.IllegalArgumentException e) {
		            showToast(e.getMessage());
		        }  catch (final java.lang.IllegalStateException e) {
		            showToast(getString(R.string.invalid_url_unable_to_process_data));
			    }
	
		        // Runs whether or not the fetch and parse succeeded, pairing the start() call
		        // above.
		        feedWriter.finish();
			} else {
				final ContentResolver contentResolver = getContentResolver();
		
				feedWriter = new FeedWriter(contentResolver, channelId, true, false);
		
				feedWriter.start();
	            
		        System.setProperty("httpclient.useragent", "orav.doit.droid.apps53");
		
				org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
		        org.apache.http.params.HttpParams params = httpClient.getParams();
		        
		        try {
		            org.apache.http.client.methods.HttpGet method = new org.apache.http.client.methods.HttpGet(feedUrl);
		            
		            params.setParameter("http.socket.timeout", new Integer(10000));
		            
		            org.apache.http.client.params.HttpClientParams.setRedirecting(params, false);

		            org.apache.http.HttpResponse response = httpClient.execute(method);
		            
		            InputStream data = response.getEntity().getContent();
		            
		            PushbackInputStream is = null;
		            
	            	final org.apache.http.Header contentEncoding = response.getFirstHeader("Content-Encoding");
	            	
	            	if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
	                    data = new java.util.zip.GZIPInputStream(data);
	            	}	            	
	            	
		            try {
	            		is = new PushbackInputStream(data, 1024);
				    	
					    final List<com.a.a.a.b> parsers = new ArrayList<com.a.a.a.b>();
		       	    
					    feedParsers.addParser(parsers, new FeedParserSet.RssItemParser(true), true, false);
						    
					    activeParser = new com.a.a.a_2<FeedWriter>(parsers.toArray(new com.a.a.a.b[parsers.size()]));
					    
					    activeParser.a(is, feedWriter);
					    parsed = true;

	            	} catch (com.a.a.b e) {
	            		showToast(getString(R.string.error_parsing_xml));
	            	} catch (Exception ex) {
	            		// other read and parse failures
	            		showToast(getString(R.string.error_parsing_xml));
	            	} finally {
	            		if (is!=null) is.close();
	            		data.close();
	            	}

		        } catch (final UnknownHostException e) {
		            showToast(getString(R.string.unable_to_resolve_host));
		        } catch (final IOException e) {
		            showToast(e.getMessage());
		        } catch (final java.lang.IllegalArgumentException e) {
		            showToast(e.getMessage());
		        }  catch (final java.lang.IllegalStateException e) {
		            showToast(getString(R.string.invalid_url_unable_to_process_data));
			    }
	
		        feedWriter.finish();
			}
			
			// Lowered before the optional delete, so the count has already dropped when the check
			// for zero below runs.
			runningCount--;

			// Runs after finish(), for a feed parsed without error. It deletes this channel's rows whose
			// last_update is before the time taken at the start of this job.
			if (parsed && extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false)) {
				final ContentResolver contentResolver = getContentResolver();
				final String where[] = new String[2];
				where[0] = String.valueOf(channelId);
				where[1] = currentTimeStamp;
				contentResolver.delete(FeedContract.Entries.CONTENT_URI, "channel_id= ? AND last_update < ?", where);
			}
			
			if (runningCount==0) {
				final Intent intent = new Intent();
				intent.setAction("orav.doit.droid.apps53.intent.action.FEED_PROCESSED");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("URL", feedUrl);
				intent.putExtra("STARTING", false);
				sendBroadcast(intent);
			}
			
			// Cleared once the job ends, so onDestroy does not touch a parser that is already
			// finished.
			activeParser = null;
		}
	}
}
