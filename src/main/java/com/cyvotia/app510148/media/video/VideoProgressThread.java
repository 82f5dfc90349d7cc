/*
 * Polls a VideoView on a daemon thread and reports changes in playback position and buffer
 * percentage. Position is sent as a fraction of the duration read at construction. Between polls
 * the thread waits on its own monitor for pollInterval milliseconds, or with no timeout after
 * pause, until unpause or stopRunning notifies it.
 */
package com.cyvotia.app510148.media.video;

import android.widget.VideoView;

public abstract class VideoProgressThread extends Thread {

    /** True from construction, so a stopRunning that comes before run starts is not undone. */
    private boolean running = true;
    private VideoView view;
    private long pollInterval = 500L;
    private int lastPosition = -1;
    private int lastBufferPercent = -1;
    private int duration;
    private boolean paused = false;

    public VideoProgressThread(VideoView view) {
        this.view = view;
        // Duration is read once, so the view should already know the video's length when the
        // thread is built.
        this.duration = view.getDuration();
        setDaemon(true);
    }

    @Override public void run() {
        while(running) {
            if (view.isPlaying()) {
                int current = view.getCurrentPosition();
                if (lastPosition != current) {
                    onProgress((float) current / (float) duration);
                    lastPosition = current;
                }
            }
            // Buffering is checked even while not playing, and onBufferUpdate receives the raw
            // percentage from 0 to 100 rather than a fraction.
            int bufferPercent = view.getBufferPercentage();
            if (lastBufferPercent != bufferPercent) {
                onBufferUpdate(bufferPercent);
                lastBufferPercent = bufferPercent;
            }
            synchronized(this) {
                if (running) {
                    try {
                        // When paused, the wait has no timeout, so no polling happens until
                        // unpause or stopRunning notifies.
                        if (paused) this.wait();
                        else this.wait(pollInterval);
                    } catch(InterruptedException e) {}
                }
            }
        }
    }

    /**
     * pause does not notify, so a thread already in a timed wait finishes that interval and then
     * waits without a timeout.
     */
    public final void pause() {
        paused = true;
    }

    public final synchronized void unpause() {
        paused = false;
        this.notifyAll();
    }

    public final synchronized void stopRunning() {
        running = false;
        this.notifyAll();
    }

    public abstract void onProgress(float progress);
    public abstract void onBufferUpdate(float progress);
}
