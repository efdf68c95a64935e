package orav.doit.droid.apps53;

/**
 * The feed adapter of the photo feed screen.
 */
public class PhotoFeedAdapter extends FeedAdapter {
}
