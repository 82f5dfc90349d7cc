package com.cyvotia.app510148.session;

/**
 * Delivery strategy that is handed each queued session.
 */
public interface SessionSender {
    /**
     * Sends the passed in session.
     * @param s the session to send
     * @return true if the send was a success (and it shouldn't be resent in the future)
     */
    boolean send(Session s);
}
