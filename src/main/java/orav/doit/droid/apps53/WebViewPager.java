/*
 * A ViewPager subclass that adds no behaviour of its own and can be inflated from layout XML.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the content screen, whose pages are web views.
 */
public class WebViewPager extends ViewPager {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public WebViewPager( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }
}
