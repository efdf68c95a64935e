/*
 * Gives every RecyclerView item a margin of about 2dp on each side and pads the RecyclerView
 * itself by the same amount.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingItemDecoration( Context context ) {
        // 2dp in pixels, rounded to nearest: density 3.0 gives 6.5, which the cast truncates to
        // 6px.
        spacing = (int) ( 2.0F * context.getResources().getDisplayMetrics().density + 0.5 );
    }

    @Override
    public final void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state ) {
        // Padding is applied once; later calls find the left padding already equal to spacing and
        // skip it.
        if (parent.getPaddingLeft() != spacing) {
            parent.setPadding( spacing, spacing, spacing, spacing );
            parent.setClipToPadding( false );
        }

        // Adjacent items each add spacing, so the gap between them is twice spacing, the same as
        // padding plus margin at the edges.
        outRect.top = spacing;
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }
}
