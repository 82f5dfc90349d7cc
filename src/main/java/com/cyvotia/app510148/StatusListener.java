/*
 * Callback for reporting readiness, or an error with an int code.
 */
package com.cyvotia.app510148;

public interface StatusListener {

    public void onReady();
    public void onError(int errorCode);
}
