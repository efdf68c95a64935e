/*
 * Holds one entry's display data, filled in through its Builder, and draws it into a cell when
 * ItemViewHolder binds it. bind sets the title in the accent colour and loads the image through
 * Glide, showing the placeholder while it loads or on its own when there is no image URL. Clicks
 * go to optional handlers, and a long click counts as handled only when a handler says so. The
 * Builder writes into a single item, so build returns the same instance every time and later
 * setter calls still change it.
 */
package orav.doit.droid.apps53;

import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;

import java.util.Date;

/**
 * One feed entry's cell: its image, or the placeholder where it has none, and its title in the
 * accent colour.
 */
public final class EntryItem implements AdapterItem {

    private Spanned title;
    private String summary;
    private Date date;
    private String imageUrl;
    /**
     * Passed to Glide as the signature, so cached images of the same URL can be told apart when it
     * changes.
     */
    private Key imageSignature;
    private int imagePlaceholder;
    private String mediaUrl;
    private Key mediaSignature;
    private int mediaPlaceholder;
    private boolean flag;
    private int layoutId;
    private ItemClickHandler clickHandler;
    private ItemLongClickHandler longClickHandler;
    private int accentColor;

    @Override
    public void bind( android.databinding.k binding ) {
        final View root = binding.getRoot();
        final TextView titleView = root.findViewById( R.id.title );
        titleView.setText( title );
        titleView.setTextColor( accentColor );

        final ImageView imageView = root.findViewById( R.id.image );
        // For a missing image, any pending Glide load is cleared first, so a recycled cell does
        // not show the previous row's image when that load finishes late.
        if (imageUrl == null || imageUrl.equals( "" )) {
            Glide.clear( imageView );
            imageView.setImageResource( imagePlaceholder );
        } else {
            // Glide ties the load to the view's context and replaces any earlier request on the
            // same view.
            Glide.with( imageView.getContext() ).load( imageUrl ).signature( imageSignature )
                    .placeholder( imagePlaceholder ).into( imageView );
        }
    }

    @Override
    public void onClick( ItemViewHolder holder ) {
        if (clickHandler != null) {
            clickHandler.onItemClick( holder );
        }
    }

    @Override
    public boolean onLongClick( ItemViewHolder holder ) {
        // Without a long-click handler the event is not consumed, so the view goes on with its
        // default handling.
        return longClickHandler != null && longClickHandler.onItemLongClick( holder );
    }

    public static final class Builder {

        /**
         * One Builder owns one item for its whole life.
         */
        private final EntryItem item = new EntryItem();

        public Builder setTitle( Spanned title ) {
            item.title = title;
            return this;
        }

        public Builder setSummary( String summary ) {
            item.summary = summary;
            return this;
        }

        public Builder setDate( Date date ) {
            item.date = date;
            return this;
        }

        public Builder setImage( String url, Key signature, int placeholder ) {
            item.imageUrl = url;
            item.imageSignature = signature;
            item.imagePlaceholder = placeholder;
            return this;
        }

        public Builder setMedia( String url, Key signature, int placeholder ) {
            item.mediaUrl = url;
            item.mediaSignature = signature;
            item.mediaPlaceholder = placeholder;
            return this;
        }

        public Builder setFlag( boolean flag ) {
            item.flag = flag;
            return this;
        }

        public Builder setLayoutId( int layoutId ) {
            item.layoutId = layoutId;
            return this;
        }

        public Builder setClickHandler( ItemClickHandler handler ) {
            item.clickHandler = handler;
            return this;
        }

        public Builder setLongClickHandler( ItemLongClickHandler handler ) {
            item.longClickHandler = handler;
            return this;
        }

        public Builder setAccentColor( int color ) {
            item.accentColor = color;
            return this;
        }

        public EntryItem build() {
            return item;
        }
    }
}
