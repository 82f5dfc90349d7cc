/*
 * Declares the logging contract that AndroidLogger fulfils: a debug check plus one method per
 * severity, with error and warn also accepting a throwable.
 */
package com.cyvotia.app510148.log;

// Abstract logging class
public abstract class Logger {
   public abstract boolean isDebugEnabled();
   public abstract void debug(String message);
   public abstract void error(String message);
   public abstract void error(String message, Throwable exception);
   public abstract void info(String message);
   public abstract void warn(String message);
   public abstract void warn(String message, Throwable exception);
}
