/*
 * Supplies a fixed grid setup, 20 spans and the grid_square_01 layout, set once in the constructor
 * and read through final getters.
 */
package orav.doit.droid.apps53;

public class DefaultGridConfig implements GridConfig {

    protected final int spanCount;
    protected final int layoutId;

    public DefaultGridConfig() {
        spanCount = 20;
        layoutId = R.layout.grid_square_01;
    }

    @Override
    public final int getLayoutId() {
        return layoutId;
    }

    @Override
    public final int getSpanCount() {
        return spanCount;
    }
}
