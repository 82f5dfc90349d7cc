/*
 * Result type that carries an int flag word set by DocumentLoader.
 */
package com.cyvotia.app510148.parse;

public interface Flagged {
    void setFlags(int flags);

    int getFlags();
}
