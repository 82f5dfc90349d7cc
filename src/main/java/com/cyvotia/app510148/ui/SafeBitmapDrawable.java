/*
 * A BitmapDrawable that draws nothing once its bitmap is null or recycled. It also lets callers
 * recycle that bitmap and check whether it has been.
 */
package com.cyvotia.app510148.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class SafeBitmapDrawable extends BitmapDrawable {
    /**
     * Kept here so that draw and isRecycled can check the bitmap that was passed in.
     */
    private Bitmap bmp;

    public SafeBitmapDrawable(final Resources res, final Bitmap bitmap) {
        super(res, bitmap);
        this.bmp = bitmap;
    }

    @Override
    public void draw(final Canvas canvas) {
        // Drawing a recycled bitmap makes the canvas throw, so the drawable draws nothing instead.
        if (this.bmp != null && !this.bmp.isRecycled()) {
            super.draw(canvas);
        }
    }

    public boolean isRecycled() {
        return this.bmp == null || this.bmp.isRecycled();
    }

    public void recycle() {
        if (this.bmp != null) {
            this.bmp.recycle();
        }
    }
}
