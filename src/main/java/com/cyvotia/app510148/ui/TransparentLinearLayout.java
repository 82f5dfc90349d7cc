package com.cyvotia.app510148.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app510148.AttrIds;

/**
 * LinearLayout whose background is drawn with an alpha from 0, transparent, to 255, opaque.
 */
public class TransparentLinearLayout extends LinearLayout {

    private int alpha = 255;

    public TransparentLinearLayout(Context context) {
        super(context);
    }

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of AttrIds.attrs holds the alpha, and 255 is used when it is absent.
        final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrs);
        this.alpha = a.getInteger(0, 255);
        a.recycle();
    }

    /**
     * @return the alpha (0-255) applied to the background
     */
    public final float getBackgroundAlpha() {
        // On the 0-255 scale, not View's 0-1, so it does not stand in for View.getAlpha.
        return this.alpha;
    }

    /**
     * Sets the alpha (0-255) applied to the background when drawing.
     * @param alpha the background alpha
     */
    public final void setBackgroundAlpha(final int alpha) {
        // No redraw is requested. The value is applied at the next dispatchDraw.
        this.alpha = alpha;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final Drawable background = getBackground();
        if (background != null) {
            background.setAlpha(this.alpha);
        }
        super.dispatchDraw(canvas);
    }

}
