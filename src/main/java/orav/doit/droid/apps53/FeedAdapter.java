package orav.doit.droid.apps53;

/**
 * The feed adapter a screen offers through AndromoActivity.getFeedAdapter.
 */
public class FeedAdapter {
}
