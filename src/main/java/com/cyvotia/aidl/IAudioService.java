/*
 * Declares the control surface of the audio service: init hands it the feed url, audio url, title
 * and entry url, then prepare, play, pause, resume, seekTo and release drive playback. Progress
 * updates are switched on and off on demand, and registerCallback attaches the IAudioCallback
 * client that unregisterCallback, taking no argument, detaches.
 */
package com.cyvotia.aidl;

import android.os.RemoteException;

/**
 * Calls into the audio service (media.audio.AudioService). The service runs in the app's process,
 * so the binder it returns implements this interface directly (see AudioServiceStub).
 */
public interface IAudioService {
    void init(String feedUrl, String audioUrl, String title, String entryUrl) throws RemoteException;
    String getAudioUrl() throws RemoteException;
    void seekTo(int position) throws RemoteException;
    int getDuration() throws RemoteException;
    float getBufferProgress() throws RemoteException;
    boolean isPlaying() throws RemoteException;
    void prepare() throws RemoteException;
    void startProgressUpdates() throws RemoteException;
    void stopProgressUpdates() throws RemoteException;
    void play() throws RemoteException;
    void pause() throws RemoteException;
    void resume() throws RemoteException;
    void release() throws RemoteException;
    void registerCallback(IAudioCallback callback) throws RemoteException;
    void unregisterCallback() throws RemoteException;
}
