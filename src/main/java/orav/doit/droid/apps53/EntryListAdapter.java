/*
 * Adapts a cursor of feed entries to grid items. buildItem reads each row's title, summary,
 * pubdate and image columns into an EntryItem wired back to this adapter as click handler. Clicks
 * are turned into the cursor from getCursorAt and the adapter position, then passed to the
 * listeners given at construction. Row changes are diffed with CursorDiffCallback. Titles are
 * parsed as HTML, and every embedded image gets one shared transparent drawable, so no picture is
 * fetched for it.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;

import com.bumptech.glide.load.Key;

import java.util.Date;

public final class EntryListAdapter extends BindingCursorAdapter implements ItemClickHandler, ItemLongClickHandler {

    protected int layoutId;

    /**
     * Shared by all instances and returned for every img tag in a title, so inline title images
     * draw nothing.
     */
    protected static ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);

    static Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public final Drawable getDrawable(String source) {
            return EntryListAdapter.placeholder;
        }
    };

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    protected boolean selectable;

    protected boolean showThumb;

    protected boolean showMedia;

    protected int imageWidth = 0;

    protected int imageHeight = 0;

    protected int gravity = Gravity.CENTER;

    private int placeholderId;

    private boolean itemFlag;

    /**
     * The theme's colorPrimary, resolved once in the constructor; items get it only while
     * ThemeColors.accent is 0, otherwise that nonzero accent wins.
     */
    private int accentColor;

    private String title;

    public EntryListAdapter(Context context, OnItemClickListener itemClickListener, OnItemLongClickListener itemLongClickListener, String title) {
        // DefaultGridConfig gives 20 spans and grid_square_01, the same layout that layoutId is
        // set to below.
        super( new DefaultGridConfig() );
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        this.layoutId = R.layout.grid_square_01;
        this.showThumb = true;
        this.selectable = false;
        this.itemFlag = false;
        this.accentColor = ThemeUtils.resolveColor( context, R.attr.colorPrimary );
        this.placeholderId = R.drawable.photo_default_padded_01;
        this.title = title;
    }

    @Override
    protected final android.support.v7.util.DiffUtil.DiffResult computeDiff(final Cursor oldCursor, final Cursor newCursor, final int oldLength, final int newLength) {
        // detectMoves is false, so DiffUtil does no move detection and reports a moved row as a
        // removal plus an insertion.
        return android.support.v7.util.DiffUtil.calculateDiff( new CursorDiffCallback( oldCursor, newCursor, oldLength, newLength ), false );
    }

    private static Key buildSignature( String key ) {
        // A non-empty key gives a StringSignature, so the cache entry for a URL changes when the
        // key changes; null or empty falls back to EmptySignature, leaving the URL alone as the
        // cache key.
        return key != null && !key.equals( "" ) ? new com.bumptech.glide.signature.StringSignature( key ) : com.bumptech.glide.signature.EmptySignature.obtain();
    }

    @Override
    public final AdapterItem buildItem( Cursor cursor ) {
        EntryItem item = null;
        // A null cursor yields a null item.
        if (cursor != null) {

            String thumbUrl = null;
            String mediaUrl = null;

            // With showThumb off, both URLs stay null. With it on, showMedia true and a non-empty
            // media_link make the media link the thumbnail; otherwise the thumb column is used,
            // and mediaUrl still carries media_link for setMedia.
            if (showThumb) {
                mediaUrl = cursor.getString(cursor.getColumnIndexOrThrow("media_link"));
                if (showMedia && mediaUrl != null && !mediaUrl.equals("")) {
                    thumbUrl = mediaUrl;
                } else {
                    thumbUrl = cursor.getString(cursor.getColumnIndexOrThrow("thumb"));
                }
            }

            String summ = null;

            // getDrawable is called for each img tag and returns the transparent placeholder; the
            // null tag handler leaves unknown tags ignored.
            Spanned title = Html.fromHtml(cursor.getString(cursor.getColumnIndexOrThrow("title")),
                    imageGetter, null);
            String summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
            // summ stays null for a null or empty summary, or one that repeats the title's text.
            // Otherwise only leading whitespace is removed.
            if (summary != null) {
                if (!summary.equals(title.toString()) && !summary.equals("")) {
                    summ = summary.replaceAll("^\\s+", "");
                }
            }

            String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
            Date date = null;

            // A null or empty pubdate leaves date null and DateUtils.parse is not called.
            if (pubDate != null && !pubDate.equals("")) {
                date = DateUtils.parse(pubDate);
            }

            // Image and media both use the raw pubdate as their signature, so a changed pub date
            // gives a new cache key for the same URL.
            item = new EntryItem.Builder()
                    .setTitle(title)
                .setSummary(summ)
                    .setDate(date)
                .setImage(thumbUrl, buildSignature(pubDate), placeholderId)
                .setMedia(mediaUrl, buildSignature(pubDate), placeholderId)
                    .setFlag(itemFlag)
                .setLayoutId(layoutId)
                    .setClickHandler(this)
                .setLongClickHandler(this)
                    .setAccentColor((ThemeColors.accent != 0 ? ThemeColors.accent : accentColor)) // Accent color
                    .build();
        }
        return item;
    }

    public final void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    protected final void bindVariables( android.databinding.k binding) {
        binding.a( 45, this.title);
    }

    @Override
    public final void onItemClick( ItemViewHolder itemHolder ) {
        // The position is read at click time, so it reflects the adapter's current data, not the
        // position the holder was bound at.
        int position = itemHolder.getAdapterPosition();
        Cursor cursor = this.getCursorAt( position);
        if( this.itemClickListener != null) {
            this.itemClickListener.onItemClick( cursor, position );
        }
    }

    @Override
    public final boolean onItemLongClick( ItemViewHolder itemHolder ) {
        int position = itemHolder.getAdapterPosition();
        Cursor cursor = this.getCursorAt( position);
        boolean handled = false;
        if( this.itemLongClickListener != null) {
            this.itemLongClickListener.onItemLongClick( cursor, position);
            // True only when a listener received the event; without one the long press is not
            // consumed and other handling can run.
            handled = true;
        }

        return handled;
    }

    public interface OnItemClickListener {
        void onItemClick(Cursor cursor, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(Cursor cursor, int position);
    }
}
