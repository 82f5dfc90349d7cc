/*
 * Carries a decoded bitmap alongside the status flags of FlaggedBase; the bitmap stays null when
 * decoding fails.
 */
package com.cyvotia.app510148.image.decoder;

import android.graphics.Bitmap;

import com.cyvotia.app510148.parse.FlaggedBase;

public final class BitmapResult extends FlaggedBase {
    private Bitmap bitmap;
    public final Bitmap getBitmap() {
       return bitmap;
    }
    public final void setBitmap(Bitmap bitmap) {
       this.bitmap = bitmap;
    }
 }
