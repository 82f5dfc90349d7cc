/*
 * Implements the remote audio service interface by reading and writing AudioService's shared
 * fields: its MediaPlayer, progress thread, callback, buffer progress and URLs. init records the
 * track details. prepare builds a fresh player for audioUrl and starts asynchronous preparation.
 * play starts that player, shows the notification and launches the progress thread, and release
 * tears all of it down. Failures are reported to the registered callback, and several calls also
 * rebuild the player through prepare. The expected order is init, prepare, then play after the
 * service's onPrepared has fired.
 */
package com.cyvotia.app510148.media.audio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.RemoteException;

import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.StringUtils;

final class AudioBinder extends com.cyvotia.aidl.AudioServiceStub {

    final AudioService service;

    AudioBinder(AudioService service) {
        this.service = service;
    }

    @Override public final void init(String feedUrl, String audioUrl, String title, String entryUrl) {
        try {
            LoggerModule.getLogger().info("MediaPlayerService init for " + entryUrl);
            // lastAudioUrl stays as play set it, so getAudioUrl still returns the track in use
            // until play starts the new one.
            service.audioUrl = audioUrl;
            service.feedUrl = feedUrl;
            service.entryUrl = entryUrl;
            service.title = title;
        } catch(Exception e) {
            service.reportError(e);
        }
    }

    @Override public final String getAudioUrl() {
        // After playing track A and calling init with B, this still returns A until play starts B.
        return !StringUtils.isBlank(service.lastAudioUrl) ? service.lastAudioUrl : service.audioUrl;
    }

    @Override public final void seekTo(int position) {
        try {
            if(service.mediaPlayer != null) service.mediaPlayer.seekTo(position);
        } catch(Exception e) {
            // The player is rebuilt before the error is sent, so a client reacting to onError
            // already finds a fresh player preparing.
            prepare();
            service.reportError(e);
        }
    }

    @Override public final int getDuration() {
        if(service.mediaPlayer == null)
            return 0;
        try {
            // This returns 0 both without a player and when the player is in a state where
            // duration is unavailable; the second case also rebuilds the player.
            return service.mediaPlayer.getDuration();
        } catch(IllegalStateException e) {
            prepare();
        }
        return 0;
    }

    @Override public final float getBufferProgress() {
        return service.bufferProgress;
    }

    @Override public final boolean isPlaying() {
        boolean playing = false;
        try {
            if(service.mediaPlayer != null && service.mediaPlayer.isPlaying()) playing = true;
        } catch(IllegalStateException e) {
            // A player in an illegal state is rebuilt, and the call reports not playing.
            prepare();
        }
        return playing;
    }

    @Override public final void prepare() {
        try {
            // Releasing first stops the old progress thread and sends onStopped, so only one
            // player and thread exist at a time.
            if(service.mediaPlayer != null) release();
            service.bufferProgress = 0L;
            service.mediaPlayer = new MediaPlayer();
            // The service itself receives the prepared, buffering, seek and completion events and
            // relays them to the callback.
            service.mediaPlayer.setOnPreparedListener(service);
            service.mediaPlayer.setOnBufferingUpdateListener(service);
            service.mediaPlayer.setOnSeekCompleteListener(service);
            service.mediaPlayer.setOnCompletionListener(service);
            service.mediaPlayer.setDataSource(service, Uri.parse(service.audioUrl));
            // prepareAsync returns immediately; readiness arrives later through the service's
            // onPrepared.
            service.mediaPlayer.prepareAsync();
        } catch(Exception e) {
            service.reportError(e);
        }
    }

    @Override public final void startProgressUpdates() {
        startProgressThread();
    }

    @Override public final void stopProgressUpdates() {
        if(service.playerThread != null) {
            service.playerThread.stopRunning();
            // Clearing the field lets a later startProgressThread create a new thread.
            service.playerThread = null;
        }
    }

    @Override public final void play() {
        try {
            if(service.mediaPlayer != null) {
                service.mediaPlayer.start();
                AudioService.showNotification(service);
                if(service.playerCallback != null)
                    service.playerCallback.onStarted();
                // lastAudioUrl changes only after start succeeds, which is what getAudioUrl relies
                // on.
                service.lastAudioUrl = service.audioUrl;
                startProgressThread();
            }
        } catch(Exception e) {
            service.reportError(e);
            prepare();
        }
    }

    private final void startProgressThread() {
        // A thread that ended itself after an IllegalStateException reports not running, so it is
        // replaced rather than left dead.
        if(service.playerThread == null || !service.playerThread.isRunning()) {
            if(service.mediaPlayer != null) {
                service.playerThread = new AudioProgressThread(this, service.mediaPlayer);
                service.playerThread.start();
            }
        }
    }

    @Override public final void pause() {
        try {
            if(service.mediaPlayer != null) {
                service.mediaPlayer.pause();
                // Pausing removes the notification, and resume or play show it again.
                service.cancelNotification();
                if(service.playerCallback != null)
                    service.playerCallback.onPaused();
            }
        } catch(Exception e) {
            service.reportError(e);
        }
    }

    /**
     * Unlike play, resume has no catch, so a failure from start reaches the caller, and it does
     * not start a progress thread.
     */
    @Override public final void resume() throws RemoteException {
        if(service.mediaPlayer != null) {
            service.mediaPlayer.start();
            AudioService.showNotification(service);
            if(service.playerCallback != null)
                service.playerCallback.onResumed();
        }
    }

    @Override public final void release() {
        try {
            if(service.mediaPlayer != null) {
                service.mediaPlayer.release();
                // A released player is dropped, so later calls find no player rather than rebuild one.
                service.mediaPlayer = null;
                service.cancelNotification();
                if(service.playerCallback != null)
                    service.playerCallback.onStopped();
                if(service.playerThread != null) {
                    service.playerThread.stopRunning();
                    service.playerThread = null;
                }
            }
            // Buffer progress is reset even when there was no player to release.
            service.bufferProgress = 0L;
        } catch(Exception e) {
            service.reportError(e);
        }
    }

    @Override public final void registerCallback(com.cyvotia.aidl.IAudioCallback callback) {
        // Only one callback is held, so registering replaces any earlier one.
        service.playerCallback = callback;
    }

    @Override public final void unregisterCallback() {
        service.playerCallback = null;
    }

}
