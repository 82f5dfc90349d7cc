/*
 * Static helpers that route errors to the analytics module and to the app logger.
 */
package com.cyvotia.app510148.logging;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.log.Logger;
import com.cyvotia.app510148.tracking.LoggerModule;

public final class ErrorReporter {

    /**
     * The analytics hook runs first when the analytics module exists; without a logger the stack trace is
     * printed instead.
     */
    public static final void report(Throwable t) {
        if (AppContainer.getInstance().getAnalyticsModule() != null) {
            AppContainer.getInstance().getAnalyticsModule().logError(t);
        }

        Logger log = LoggerModule.getLogger();
            if (log != null) {
                // The logger gets the throwable's message together with the throwable itself.
                log.error(t.getMessage(), t);
            } else {
                t.printStackTrace();
        }

    }
    
    public static final void logError(String message, Throwable e) {
        // Unlike report, logError and logWarning call the logger directly; logError passes the
        // throwable at warn level, while logWarning logs only the message joined to its text with
        // a colon.
        LoggerModule.getLogger().warn(message, e);
    }
    
    public static final void logWarning(String message, Throwable e) {
        LoggerModule.getLogger().warn (message + ":" + e.getMessage());
    }
    
}
