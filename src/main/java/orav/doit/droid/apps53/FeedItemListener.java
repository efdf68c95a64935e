/*
 * Adds nothing to ItemListener; it only gives feed listeners a type of their own.
 */
package orav.doit.droid.apps53;

public interface FeedItemListener extends ItemListener {
}
