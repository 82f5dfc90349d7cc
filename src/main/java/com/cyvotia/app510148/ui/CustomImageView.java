/*
 * An ImageView that reports its layout bounds to an optional listener after every layout pass. The
 * listener always receives the same Rect, which the view reuses and overwrites, so a listener that
 * keeps the values should copy them.
 */
package com.cyvotia.app510148.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public interface OnLayoutListener {
        void onLayout(Rect rect);
    }

    /**
     * Updated only while a listener is set, so a listener added after a changed layout receives
     * zeros or old bounds until the next changed pass.
     */
    private final Rect bounds = new Rect();

    private OnLayoutListener onLayoutListener;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet set) {
        super(context, set);
    }

    public CustomImageView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
    }

    /**
     * Reports the layout bounds to the listener, if one is set.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // The superclass lays out first, so the image is already in place when the listener runs.
        super.onLayout(changed, left, top, right, bottom);
        if (this.onLayoutListener != null) {
            if (changed) {
                // keep the bounds passed in for this layout pass
                this.bounds.left = left;
                this.bounds.top = top;
                this.bounds.right = right;
                this.bounds.bottom = bottom;
            }
            // unchanged layouts report the last known bounds
            this.onLayoutListener.onLayout(this.bounds);
        }
    }

    public final OnLayoutListener getOnLayoutListener() {
        return this.onLayoutListener;
    }

    public final void setOnLayoutListener(final OnLayoutListener onLayoutListener) {
        this.onLayoutListener = onLayoutListener;
    }
}
