/*
 * Keeps the flags in a field that starts at 268435456 until setFlags overwrites it.
 */
package com.cyvotia.app510148.parse;

public abstract class FlaggedBase implements Flagged {
    protected int flags = 268435456;

    public final int getFlags() {
        return this.flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }
}
