/*
 * Timer task that, when the hide delay passes, has its VideoViewActivityNew hide the controls
 * through VideoHideRunnable.
 */
package com.cyvotia.app510148.activity;

import java.util.TimerTask;

final class VideoHideTask extends TimerTask {

    final VideoViewActivityNew activity;

    VideoHideTask(VideoViewActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask runs on a timer thread, so the update is posted to the UI thread.
        activity.runOnUiThread(new VideoHideRunnable(this));
    }
}
