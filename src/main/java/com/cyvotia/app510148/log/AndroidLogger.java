/*
 * Implements the abstract Logger on android.util.Log. Each method compares its own rank against
 * level before passing the message, and any throwable, to the matching Log call.
 */
package com.cyvotia.app510148.log;

import android.util.Log;

/**
 * Writes to the Android log under the tag "CyvoTia" and drops messages below the current level.
 */
public final class AndroidLogger extends Logger {
   // 1 = debug, 2 = info, 3 = warn, 4 = error
   private int level = 1;

   /**
    * Uses the same test as debug, so callers can skip building debug text that would be dropped.
    */
   @Override
   public final boolean isDebugEnabled() {
      return level <= 1;
      
   }
   @Override
   public final void debug(String message) {
      if (level <= 1)
         Log.d("CyvoTia", message);
   }
   @Override
   public final void error(String message) {
      // level is only ever set to 1 in this class, so every check passes and messages of each
      // severity are written.
      if (level <= 4)
         Log.e("CyvoTia", message);
   }
   @Override
   public final void error(String message, Throwable exception) {
      if (level <= 4)
         Log.e("CyvoTia", message, exception);
   }
   @Override
   public final void info(String message) {
      if (level <= 2)
         Log.i("CyvoTia", message);
   }
   @Override
   public final void warn(String message) {
      if (level <= 3)
         Log.w("CyvoTia", message);
   }
   @Override
   public final void warn(String message, Throwable exception) {
      if (level <= 3)
         Log.w("CyvoTia", message, exception);
   }
   /**
    * Restores the most verbose level.
    */
   public final void reset() {
      level = 1;
   }
}
