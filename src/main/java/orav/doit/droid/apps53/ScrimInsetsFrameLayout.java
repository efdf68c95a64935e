/*
 * Paints a drawable over the system window inset bands (top, bottom, left and right) after the
 * frame's children are drawn. The drawable comes from the insetForeground styleable attribute.
 * Drawing stays off until fitSystemWindows stores the insets, and it is turned on only when that
 * drawable exists. The drawable is registered as a callback only while the view is attached to a
 * window.
 */
package orav.doit.droid.apps53;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Utility class to show colored scrims behind the status/navigation bar insets.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetForeground;

    /**
     * systemInsets stays null until the first fitSystemWindows call, and draw skips the scrim
     * until then; scrimRect is reused so draw allocates nothing.
     */
    private Rect systemInsets,
            scrimRect = new Rect();
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(final Context context, final AttributeSet attrs, final int defStyle) {
        // defStyle is passed as the default style attribute, with no default style resource.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);
        if (a != null) {
            insetForeground = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
            a.recycle();
            // Drawing stays off until insets arrive; fitSystemWindows turns it on only when a
            // foreground drawable was given.
            setWillNotDraw(true);
        }
    }
    @Override
    protected boolean fitSystemWindows(final android.graphics.Rect insets) {
        this.systemInsets = new Rect(insets);
        setWillNotDraw(insetForeground == null);
        android.support.v4.view.ViewCompat.postInvalidateOnAnimation(this);
        // Returning true consumes the insets, so child views do not receive them.
        return true;
    }
    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        if (systemInsets != null && insetForeground != null) {
            final int sc = canvas.save();
            // Shifts by the scroll offset so the bands stay fixed to the visible area while
            // content is scrolled.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            scrimRect.set(0, 0, width, systemInsets.top);
            insetForeground.setBounds(scrimRect);
            insetForeground.draw(canvas);

            // Bottom
            scrimRect.set(0, height - systemInsets.bottom, width, height);
            insetForeground.setBounds(scrimRect);
            insetForeground.draw(canvas);

            // Left
            scrimRect.set(0, systemInsets.top, systemInsets.left, height - systemInsets.bottom);
            insetForeground.setBounds(scrimRect);
            insetForeground.draw(canvas);

            // Right
            scrimRect.set(width - systemInsets.right, systemInsets.top, width,
                    height - systemInsets.bottom);
            insetForeground.setBounds(scrimRect);
            insetForeground.draw(canvas);
            
            canvas.restoreToCount(sc);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // As the drawable's callback, this view is asked to redraw when the drawable invalidates
        // itself; the callback is cleared on detach so the drawable stops holding the view.
        if (insetForeground != null) insetForeground.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetForeground != null) insetForeground.setCallback(null);
    }
    
    public void setOnInsetsCallback(final OnInsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;        
    }

    public static interface OnInsetsCallback {

    }

}
