/*
 * Session kinds, stored by name; HttpSessionSender sends DOWNLOAD to its own URL.
 */
package com.cyvotia.app510148.session;

public enum SessionType {
    DOWNLOAD, OPEN
}
