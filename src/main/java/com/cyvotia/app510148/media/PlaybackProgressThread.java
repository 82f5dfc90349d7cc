/*
 * Polls a MediaPlayer on a daemon thread and reports playback progress as a fraction of the
 * duration read at construction. run loops while running is set. It calls onProgress only when the
 * position has changed since the last poll, then waits on the thread's own monitor for
 * pollInterval milliseconds. stopRunning clears the flag and notifies under that same monitor, so
 * a waiting loop wakes and exits without finishing its interval.
 */
package com.cyvotia.app510148.media;

import android.media.MediaPlayer;

import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;

public abstract class PlaybackProgressThread extends Thread {

    /** True from construction, so a stopRunning that comes before run starts is not undone. */
    private boolean running = true;
    private MediaPlayer player;
    private long pollInterval = 500L;
    private int lastPosition = -1;
    private int duration;
    private boolean paused = false;

    public PlaybackProgressThread(MediaPlayer player) {
        this.player = player;
        // Duration is read once here, so the player must already be prepared for the fractions to
        // be meaningful.
        duration = player.getDuration();
        setDaemon(true);
    }

    @Override public void run() {
        while(running) {
            try {
                if (player.isPlaying()) {
                    int current = player.getCurrentPosition();
                    if (lastPosition != current) {
                        LoggerModule.getLogger().debug("MediaPlayer current position is " + current);
                        // For example, position 30000 of a 120000 duration reports 0.25.
                        onProgress((float) current / (float) duration);
                        lastPosition = current;
                    }
                }
            } catch(IllegalStateException e) {
                ErrorReporter.report(e);
                running = false;
            } catch(Exception e) {
                ErrorReporter.report(e);
            }
            synchronized(this) {
                // Checking the flag inside the lock means a stopRunning that ran after the poll
                // skips the wait instead of sleeping a full interval.
                if (running) {
                    try {
                        if (paused) this.wait();
                        else this.wait(pollInterval);
                    } catch(InterruptedException e) {}
                }
            }
        }
    }

    public final synchronized void stopRunning() {
        running = false;
        this.notifyAll();
    }

    public final boolean isRunning() {
        return running;
    }

    public abstract void onProgress(float progress);
}
