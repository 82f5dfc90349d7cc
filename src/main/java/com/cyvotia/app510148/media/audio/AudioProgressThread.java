/*
 * Progress thread for the audio service's player that forwards each progress fraction to the
 * service's registered remote callback, if one is set, and passes a failed delivery to the
 * service's error reporting.
 */
package com.cyvotia.app510148.media.audio;

import android.media.MediaPlayer;

import com.cyvotia.app510148.media.PlaybackProgressThread;

final class AudioProgressThread extends PlaybackProgressThread {

    final AudioBinder binder;

    AudioProgressThread(AudioBinder binder, MediaPlayer player) {
        super(player);
        this.binder = binder;
    }

    @Override public final void onProgress(float progress) {
        if(binder.service.playerCallback != null)
            try {
                binder.service.playerCallback.onProgress(progress);
                return;
            } catch(Exception e) {
                binder.service.reportError(e);
            }
    }
}
