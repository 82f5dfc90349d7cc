/*
 * Receives the audio service's remote callback events and forwards each one to the AudioPlayer's
 * current listener, skipping it when no listener is set. Seek-complete and stopped events are
 * dropped. Buffer updates also raise the player's stored buffer fraction.
 */
package com.cyvotia.app510148.media.audio;

final class AudioCallbackAdapter extends com.cyvotia.aidl.AudioCallbackStub {

    final AudioPlayer player;

    AudioCallbackAdapter(AudioPlayer player) {
        this.player = player;
    }

    @Override public final void onStarted() {
        if(player.listener != null) player.listener.onStarted();
    }

    @Override public final void onSeekComplete() {
        // the listener has no seek event
    }

    @Override public final void onResumed() {
        if(player.listener != null) player.listener.onResumed();
    }

    @Override public final void onStopped() {
        // the listener has no stop event
    }

    @Override public final void onProgress(float progress) {
        if(player.listener != null) player.listener.onProgress(progress);
    }

    @Override public final void onPrepared() {
        if(player.listener != null) player.listener.onPrepared();
    }

    @Override public final void onPaused() {
        if(player.listener != null) player.listener.onPaused();
    }

    @Override public final void onError(String error) {
        if(player.listener != null) player.listener.onError(error);
    }

    @Override public final void onCompletion() {
        if(player.listener != null) player.listener.onCompletion();
    }

    @Override public final void onBufferUpdate(float progress) {
        // Only the highest value is stored: 0.4 followed by 0.3 leaves 0.4, though the listener
        // still receives 0.3.
        if(progress > player.bufferProgress) {
            player.bufferProgress = progress;
        }
        if(player.listener != null) player.listener.onBufferUpdate(progress);
    }
}
