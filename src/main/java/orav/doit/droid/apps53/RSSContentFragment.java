/*
 * Shows one feed entry in a WebView, with its title and relative time above it. newInstance packs
 * every value into the arguments bundle, so the values survive the fragment being recreated.
 * onCreateView reads them back and either loads the entry's link as a page or renders its body
 * HTML with the link as base URL. The refresh menu item reloads whatever the WebView is showing.
 */
package orav.doit.droid.apps53;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * One entry's page: its title, its time delta and its body as HTML, or, where links open in the
 * app, the page at its link, which the refresh item reloads.
 */
public class RSSContentFragment extends Fragment {

    /**
     * Set in onCreateView and null until the view exists, which the refresh handler checks.
     */
    private WebView webView;

    public static RSSContentFragment newInstance( String title, String link, String bodyText, String timeDeltaText, boolean openLinkInApp ) {
        final Bundle args = new Bundle();
        args.putString( "title", title );
        args.putString( "link", link );
        args.putString( "bodyText", bodyText );
        args.putString( "timeDeltaText", timeDeltaText );
        args.putBoolean( "openLinkInApp", openLinkInApp );
        final RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Without this call the fragment would not receive onOptionsItemSelected, and refresh
        // would never reach it.
        setHasOptionsMenu( true );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        final Bundle args = getArguments();
        final View view = inflater.inflate( R.layout.rss_content_fragment, container, false );
        ((TextView) view.findViewById( R.id.title )).setText( args.getString( "title" ) );
        ((TextView) view.findViewById( R.id.time_delta )).setText( args.getString( "timeDeltaText" ) );
        webView = view.findViewById( R.id.web_view );
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient( new WebViewClient() );
        if (args.getBoolean( "openLinkInApp" )) {
            webView.loadUrl( args.getString( "link" ) );
        } else {
            // Using the link as base URL lets relative paths in the body resolve against the
            // entry's page.
            webView.loadDataWithBaseURL( args.getString( "link" ), args.getString( "bodyText" ), "text/html", "UTF-8", null );
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        if (item.getItemId() == R.id.refresh && webView != null) {
            webView.reload();
            return true;
        }
        // Any other item, and refresh before the view exists, goes to the default handling.
        return super.onOptionsItemSelected( item );
    }
}
