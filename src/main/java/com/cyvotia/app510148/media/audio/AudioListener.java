/*
 * Events an AudioPlayer client receives: playback state changes, progress and buffer updates,
 * error messages, and the moment the service connection is ready.
 */
package com.cyvotia.app510148.media.audio;

public interface AudioListener {
    void onStarted();
    void onPrepared();
    void onPaused();
    void onResumed();
    void onProgress(float progress);
    void onBufferUpdate(float progress);
    void onError(String error);
    void onCompletion();
    void onConnected();
}
