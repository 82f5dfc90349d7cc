/*
 * Declares the lifecycle, position, buffering and error notifications a registered client
 * receives; each may throw RemoteException as a binder call can.
 */
package com.cyvotia.aidl;

import android.os.RemoteException;

/**
 * Events the audio service sends to its registered client. Progress and buffer values are
 * fractions from 0 to 1.
 */
public interface IAudioCallback {
    void onStarted() throws RemoteException;
    void onPrepared() throws RemoteException;
    void onPaused() throws RemoteException;
    void onResumed() throws RemoteException;
    void onStopped() throws RemoteException;
    void onSeekComplete() throws RemoteException;
    void onCompletion() throws RemoteException;
    void onProgress(float progress) throws RemoteException;
    /**
     * WebViewActivity multiplies this fraction by its seek bar's maximum to draw the buffered
     * part.
     */
    void onBufferUpdate(float progress) throws RemoteException;
    void onError(String error) throws RemoteException;
}
