package com.cyvotia.app510148.activity;

/**
 * Runs updateProgress on the UI thread for VideoProgressTimerTask.
 */
final class VideoTimerRunnable implements Runnable {
    final VideoProgressTimerTask task;

    VideoTimerRunnable(VideoProgressTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.updateProgress();
    }

}
