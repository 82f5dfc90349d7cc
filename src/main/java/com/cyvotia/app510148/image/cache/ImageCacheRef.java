/*
 * Represents one cached remote image. fetch asks the cache's BitmapDecoder for the bitmap, writes
 * the full image to getFile and a scaled thumbnail beside it with a "_thumb" suffix, then recycles
 * the full bitmap so only the thumbnail stays in memory. getLocalStatus restores the thumbnail
 * from its file, or rebuilds it from the full image on disk. getDrawable wraps the thumbnail, and
 * loadDrawable wraps the full image read fresh from disk. setCache must be called before fetch.
 */
package com.cyvotia.app510148.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.cache.remote.RemoteCachePersistable;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.image.decoder.BitmapResult;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.ui.SafeBitmapDrawable;
import com.cyvotia.app510148.util.BitmapUtils;
import com.cyvotia.app510148.util.IntPair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageCacheRef extends RemoteCachePersistable {
   /**
    * The only bitmap kept in memory; full-size bitmaps are recycled after use.
    */
   private Bitmap thumbnail;
   private SafeBitmapDrawable drawable;
   /**
    * Width and height of the last full-size bitmap decoded or fetched, not of the thumbnail.
    */
   private IntPair dimensions;
   private ImageCache cache;
   /**
    * Used if the factory's setters are not called; passed to BitmapUtils.scaleBitmap.
    */
   private int thumbWidth = 100;
   private int thumbHeight = 100;
   
   /**
    * Decodes the full image from disk on every call. It returns null when the file is missing or
    * decoding fails, and the caller owns the new bitmap.
    */
   public final SafeBitmapDrawable loadDrawable(Context context) {
      Bitmap b = loadBitmapFromDisk(context);
      if (b != null)
         return new SafeBitmapDrawable(AppContainer.getInstance().getDisplayModule().getResources(), b);
      return null;
   }
   
   /**
    * Builds the drawable lazily. It stays null until a thumbnail exists, and release clears it.
    */
   public final SafeBitmapDrawable getDrawable() {
      if (drawable == null) {
         if (thumbnail != null)
            drawable = new SafeBitmapDrawable(AppContainer.getInstance().getDisplayModule().getResources(), thumbnail);
      }
      return drawable;
   }
   
   private final Bitmap loadBitmapFromDisk(Context context) {
      File localFile = getFile(context);
      Bitmap bitmap = null;
      // A missing file yields null with nothing logged. IO and out-of-memory failures are reported
      // and also yield null.
      if (localFile.exists()) {
         try {
            LoggerModule.getLogger().info("Loading image from disk");
            bitmap = BitmapUtils.decodeFile(localFile);
            updateDimensions(bitmap);
         } catch (IOException ex) {
            ErrorReporter.report(ex);
         } catch (OutOfMemoryError err) {
            ErrorReporter.report(err);
         }
       }
      return bitmap;
   }
   
   @Override
   public final synchronized boolean write(Context context) throws IOException {
      // Persists only the thumbnail; the full image is written once by fetch through writeBitmap.
      return writeThumbnail(context);
   }
   
   private File thumbnailFile(Context context) {
      // If getFile is /cache/abc, the thumbnail lives at /cache/abc_thumb.
      return new File(getFile(context).getAbsolutePath() + "_thumb");
   }

   /**
    * Returns true if the file already exists or was written, and false when there is no thumbnail.
    * An existing file is never overwritten, so a forced release deletes it first.
    */
   private boolean writeThumbnail(Context context) throws IOException {
      if (thumbnail != null) {
         File file = thumbnailFile(context);
         if (!file.exists()) {
            OutputStream os = null;
            try {
               if (thumbnail != null) {
                  os = new FileOutputStream(file);
                  // PNG is lossless, so compress ignores the quality value 90.
                  thumbnail.compress(Bitmap.CompressFormat.PNG, 90, os);
                  return true;
               }
               else {
                  LoggerModule.getLogger().error("Thumbnail is null, but CANNOT BE!");
                  return false;
               }
            }
            finally {
               // The stream is closed even when compress throws.
               if (os != null)
                  os.close();
            }
         }
         else
            return true;            
      }
      return false;
   }
   
   private boolean writeBitmap(Context context, Bitmap bitmap) throws IOException {
      File file = getFile(context);
      // An existing full-image file is kept and reported as true. A null bitmap with no file
      // returns false.
      if (!file.exists()) {
         if (bitmap != null) {
            OutputStream os = null;
   
            try {
               os = new FileOutputStream(file);
               bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
               return true;
            }
            finally {
               if (os != null)
                  os.close();
            }
         }
         else
            return false;
      }
      else
         return true;
   }
   
   @Override
   public final boolean isLoaded() {
      // A recycled thumbnail counts as not loaded, so the cache can load it again.
      return ((thumbnail != null) && !thumbnail.isRecycled());   
   }
   
   @Override
   public final synchronized boolean release(Context context, boolean force) {
      // The drawable wraps this thumbnail, so it is dropped along with it.
      if (thumbnail != null) {
         thumbnail.recycle();
         thumbnail = null;
      }
      drawable = null;
      // Only a forced release deletes the thumbnail file, so getLocalStatus builds it again from
      // the full image.
      if (force) {
         File file = thumbnailFile(context);
         if (file.exists())
            file.delete();
      }
      return super.release(context, force);
   }
   
   @Override
   protected final int getLocalStatus(Context context) {
      File thumbFile = thumbnailFile(context);
      try {
         // Decoding the full image also refreshes dimensions. The finally block recycles it on
         // every path.
         Bitmap sourceBitmap = loadBitmapFromDisk(context);
         try {
            if (thumbFile.exists())
               thumbnail = BitmapUtils.decodeFile(thumbFile);
            else {
               // With neither a thumbnail file nor a full image on disk, there is nothing to
               // restore.
               if (sourceBitmap == null)
                  return 268435457;
               thumbnail = BitmapUtils.scaleBitmap(sourceBitmap, thumbWidth, thumbHeight);
               // Saves the rebuilt thumbnail, so the next call can decode the small file instead.
               writeThumbnail(context);
            }
         }
         finally {
            if (sourceBitmap != null)
               sourceBitmap.recycle();
         }
      }
      catch (IOException ex) {
         ErrorReporter.report(ex);
         return 268435473;
      }
      catch (OutOfMemoryError err) {
         ErrorReporter.report(err);
         return 268435472;
      }
      return 16777233;
   }

   @Override
   protected final int fetch(Context context, ProgressCallback listener) {
      int state;
      // Without a provider on the cache nothing can be fetched, and a separate status is returned.
      if (cache.getProvider() != null) {
         LoggerModule.getLogger().info("Loading image from provider");
         BitmapResult result = (BitmapResult) cache.getProvider().load(this, listener);
         // The decoder's flags become the result unless a disk write below throws.
         state = result.getFlags();
         if (result.getBitmap() != null) {
            Bitmap localBitmap = null;
            try {
               localBitmap = result.getBitmap();
               if (localBitmap != null){
                  updateDimensions(localBitmap);
                  try {
                     // write the full-scale image directly
                     writeBitmap(context, localBitmap);
                     // create a scaled-down thumbnail
                     thumbnail = BitmapUtils.scaleBitmap(localBitmap, thumbWidth, thumbHeight);
                     writeThumbnail(context);
                  }
                  catch (IOException e) {
                     ErrorReporter.report(e);
                     state = 268435473;
                  }            
               }            
            }
            finally {
               // The result's bitmap is recycled here after the thumbnail is scaled from it, so it
               // must not be drawn afterwards.
               if (localBitmap != null)
                  localBitmap.recycle();
            }
         }
      }      
      else
         state = 268435713;
      return state;	  
   }


   /**
    * Called by ImageCache.load and ImageCacheFactory; fetch reaches the provider through this
    * reference.
    */
   protected final void setCache(ImageCache cache) {
      this.cache = cache;
   }
   public final void setThumbWidth(int thumbWidth) {
      this.thumbWidth = thumbWidth;
   }
   public final void setThumbHeight(int thumbHeight) {
      this.thumbHeight = thumbHeight;
   }
   
   public final IntPair getDimensions() {
      // Never returns null; before any image is decoded, both values are whatever a new IntPair
      // holds.
      if (dimensions == null)
         dimensions = new IntPair();
      return dimensions;
   }
   
   private final void updateDimensions(Bitmap bitmap) {
      if (bitmap != null) {
         if (dimensions == null)
            dimensions = new IntPair();
         dimensions.first = bitmap.getWidth();
         dimensions.second = bitmap.getHeight();
      }
   }
}
