/*
 * Gives callers a grid's item layout resource and its span count.
 */
package orav.doit.droid.apps53;

public interface GridConfig {

    int getLayoutId();

    int getSpanCount();
}
