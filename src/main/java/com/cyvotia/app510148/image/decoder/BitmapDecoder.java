/*
 * Decodes a downloaded image stream into a BitmapResult, the object createResult supplies for
 * parseStream to fill with a bitmap and a status flag. ImageCache holds an instance as its
 * provider, and ImageCacheRef.fetch reads the result's bitmap and flags.
 */
package com.cyvotia.app510148.image.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app510148.download.Downloader;
import com.cyvotia.app510148.image.cache.ImageCacheRef;
import com.cyvotia.app510148.io.FullySkippingInputStream;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.parse.DocumentLoader;
import com.cyvotia.app510148.parse.Flagged;
import com.cyvotia.app510148.parse.UrlSource;

import java.io.InputStream;

public final class BitmapDecoder extends DocumentLoader {
    public BitmapDecoder(Downloader downloader) {
       super(downloader);
    }
    @Override
    public final Flagged createResult() {
       return new BitmapResult();
    }

    @Override
    public final void parseStream(Flagged result, UrlSource urlSource, InputStream inputStream) {
       BitmapResult bitmapResult = (BitmapResult) result;
       // The URL source must be an ImageCacheRef. Lowercasing makes the extension check
       // case-insensitive, so "PHOTO.JPG" matches.
       String imageUrl = ((ImageCacheRef) urlSource).getUrl().toLowerCase();
       // JPEG images are decoded through a stream whose skip() skips the full requested amount
       try {
          Bitmap bitmap = null;
          // Only URLs ending in "jpg" take the wrapped stream; a ".jpeg" URL uses the plain
          // stream.
          if (imageUrl.endsWith("jpg"))
             bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(inputStream));
          else
             bitmap = BitmapFactory.decodeStream(inputStream);
          if (bitmap != null) {
             bitmapResult.setBitmap(bitmap);
             bitmapResult.setFlags(16777217);
          }
          else
             // decoding failed
             bitmapResult.setFlags(268435457);
       }
       catch (OutOfMemoryError oom) {
          ErrorReporter.report(oom);
          bitmapResult.setFlags(268435472);
       }
    }
 }
