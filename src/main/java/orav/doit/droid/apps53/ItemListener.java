package orav.doit.droid.apps53;

/**
 * The common type of the listeners that adapter items hand their events to.
 */
public interface ItemListener {
}
