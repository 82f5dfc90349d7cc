/*
 * Reaches the activity through the task's field and fades the controls out when run.
 */
package com.cyvotia.app510148.activity;

/**
 * Runs hideControls on the UI thread for VideoHideTask.
 */
final class VideoHideRunnable implements Runnable {
    final VideoHideTask task;

    VideoHideRunnable(VideoHideTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.hideControls();
    }

}
