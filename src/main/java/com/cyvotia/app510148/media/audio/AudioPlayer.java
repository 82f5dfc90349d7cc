/*
 * Client-side handle for the audio service. start both starts and binds AudioService. When the
 * connection arrives, AudioServiceConnection stores the remote binder, registers the callback
 * adapter and pushes the saved track details through initBinder. Playback methods then forward to
 * the binder and report failures instead of throwing; prepare also passes its error to the
 * listener. stop releases the player and stops the service only when nothing is playing, then
 * unbinds in every case.
 */
package com.cyvotia.app510148.media.audio;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.cyvotia.app510148.logging.ErrorReporter;

public final class AudioPlayer {

    private Context context;
    private Intent serviceIntent = null;
    /**
     * Set by AudioServiceConnection on connection and cleared on disconnection; null before the
     * connection arrives.
     */
    com.cyvotia.aidl.IAudioService binder = null;
    private boolean bound = false;

    private String audioUrl;
    private String feedUrl;
    private String title;
    private String entryUrl;

    AudioListener listener = null;
    /**
     * Highest buffer fraction seen by the callback adapter.
     */
    float bufferProgress = 0L;
    private boolean serviceStarted = false;

    /**
     * A single adapter serves the whole life of this player and is registered again on every
     * connection.
     */
    final com.cyvotia.aidl.AudioCallbackStub callback = new AudioCallbackAdapter(this);

    private ServiceConnection connection = new AudioServiceConnection(this);

    public final String getAudioUrl() {
        if(binder != null)
            try {
                // The service's answer is preferred because it reflects the track actually
                // playing; the locally saved URL is used when not connected or when the call
                // fails.
                return binder.getAudioUrl();
            } catch(RemoteException e) {
                ErrorReporter.report(e);
            }
        return audioUrl;
    }

    public final void start(Context context, String feedUrl, String title, String entryUrl, String audioUrl, AudioListener listener) {
        this.context = context;
        this.listener = listener;
        this.audioUrl = audioUrl;
        this.feedUrl = feedUrl;
        this.title = title;
        this.entryUrl = entryUrl;
        serviceIntent = new Intent(context, AudioService.class);
        // Starting the service before binding keeps it alive after unbind until stopService, which
        // is what lets playback outlive a stop call made while playing.
        context.startService(serviceIntent);
        this.context = context;
        boolean bindSuccess = bindService();
        if(!bindSuccess) {
            if(listener != null) listener.onError("Failed to bind to audio service");
        } else {
            // serviceStarted is set only after a successful bind, and it gates releaseBinder.
            serviceStarted = true;
        }
    }

    public final float getBufferProgress() {
        try {
            if(binder != null) return binder.getBufferProgress();
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
        // Returns 0 when not connected or when the remote call fails.
        return 0L;
    }

    public final int getDuration() {
        try {
            if(binder != null) return binder.getDuration();
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
        return 0;
    }

    public final boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if(binder != null && binder.isPlaying()) isPlaying = true;
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
        return isPlaying;
    }

    public final void ensureProgressUpdates() {
        try {
            if(binder != null) binder.startProgressUpdates();
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void stopProgressUpdates() {
        try {
            if(binder != null) binder.stopProgressUpdates();
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void prepare() {
        try {
            binder.prepare();
        } catch(Exception e) {
            ErrorReporter.report(e);
            if(listener != null) listener.onError(e.getMessage());
        }
    }

    public final void play() {
        try {
            binder.play();
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void releaseBinder() {
        // The flag makes a second release a no-op, and it is cleared even if the remote release
        // fails.
        if(serviceStarted) {
            try {
                binder.release();
            } catch(Exception e) {
               ErrorReporter.report(e);
            }
            serviceStarted = false;
        }
    }

    public final void stop() {
        // While audio is playing, the player and service are left running and only the binding is
        // dropped; isPlaying reports false when no binder is connected, so in that case the
        // service is stopped.
        if(!isPlaying()) {
            releaseBinder();
            context.stopService(serviceIntent);
        }
        unbindService();
    }

    public final void pause() {
        try {
            binder.pause();
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final void seek(int position) {
        try {
            binder.seekTo(position);
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    final void initBinder() {
        try {
            // init takes feedUrl before audioUrl, an order that differs from start's parameters.
            binder.init(feedUrl, audioUrl, title, entryUrl);
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final boolean bindService() {
        // BIND_AUTO_CREATE creates the service if needed; the result only says whether the bind
        // request was accepted, and the connection itself arrives later.
        bound = context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public final void unbindService() {
        if(bound) {
            // The callback is unregistered before unbinding so the service stops calling into this
            // player.
            if(binder != null)
                try {
                    binder.unregisterCallback();
                } catch(Exception e) {
                    ErrorReporter.report(e);
                }
            context.unbindService(connection);
            bound = false;
        }
    }

}
