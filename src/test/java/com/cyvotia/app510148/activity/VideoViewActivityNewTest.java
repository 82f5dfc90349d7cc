/*
 * Drives VideoViewActivityNew through the VideoLaunchCallback intent on Robolectric's
 * ShadowVideoView, and plays the media player's part by hand. Tests call the stored prepared,
 * completion and error listeners, and set BufferingVideoView.buffer, which the activity reads
 * through getBufferPercentage. playing() is the common start: a 60 s duration, onPrepared, then 50
 * percent buffered. Assertions read the buffering ProgressDialog, the play button's drawable
 * resource, the seek bar and the controls' visibility. tearDown destroys the activity and zeroes
 * the shared static buffer.
 */
package com.cyvotia.app510148.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.feed.components.Entity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The video player as an entry's playvideo:// link opens it, on the stand-in's sample video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoViewActivityNewTest.BufferingVideoView.class)
public class VideoViewActivityNewTest {

    /** Robolectric's VideoView with a buffer level that the test sets (the stock one reports 0). */
    @Implements(VideoView.class)
    public static class BufferingVideoView extends ShadowVideoView {
        /**
         * Static, so every VideoView reports the same level; volatile so a write is seen by
         * whichever thread reads it.
         */
        static volatile int buffer;

        @Implementation
        protected int getBufferPercentage() {
            return buffer;
        }
    }

    private ActivityController<VideoViewActivityNew> controller;

    @After
    public void tearDown() {
        // Null when open() never reached setup.
        if (controller != null) {
            controller.destroy();
        }
        BufferingVideoView.buffer = 0;
        Host.reset();
    }

    /** Opens the player as VideoLaunchCallback does for the feed's video entry. */
    private VideoViewActivityNew open() throws Exception {
        Entity video = null;
        // Keeps the last entry with a playable video URL.
        for (Object e : Host.newsEntries()) {
            if (((Entity) e).getPlayableVideoUrl() != null) {
                video = (Entity) e;
            }
        }
        // Not set up: it only serves as the context and host for the callback.
        WebViewActivity entryScreen = Robolectric.buildActivity(WebViewActivity.class).get();
        new VideoLaunchCallback(entryScreen, entryScreen, video).handle("playvideo://0");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoViewActivityNew.class, intent).setup();
        return controller.get();
    }

    private static ShadowVideoView video(VideoViewActivityNew a) {
        return shadowOf(a.videoView);
    }

    /** Prepares a one-minute video and buffers past the threshold, so playback starts. */
    private VideoViewActivityNew playing() throws Exception {
        // The duration is set before onPrepared so the activity sees 60000 ms when it prepares;
        // the buffer is raised after, so playback starts at a later check.
        final VideoViewActivityNew a = open();
        video(a).setDuration(60000);
        video(a).getOnPreparedListener().onPrepared(null);
        BufferingVideoView.buffer = 50;
        assertTrue(Host.idleUntil(() -> a.videoView.isPlaying(), 5000));
        return a;
    }

    private static int icon(VideoViewActivityNew a) {
        // Reports which drawable resource the button currently shows, so play and pause can be
        // told apart.
        return shadowOf(a.playButton.getDrawable()).getCreatedFromResId();
    }

    /**
     * Casts the latest dialog, so it is valid only while the buffering dialog is the most recent
     * one.
     */
    private static CharSequence buffering() {
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage();
    }

    @Test
    public void playsTheEntryVideoOnceBuffered() throws Exception {
        final VideoViewActivityNew a = open();
        assertEquals("http://localhost:8510/media/sample.mp4", video(a).getVideoURIString());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Buffering...", buffering().toString());

        video(a).getOnPreparedListener().onPrepared(null);
        // The shown percentage is the buffer against a 10 percent threshold: 4 of 10 reads 40%.
        BufferingVideoView.buffer = 4;
        assertTrue(Host.idleUntil(() -> "Buffering... 40%".equals(buffering().toString()), 5000));
        assertFalse(a.videoView.isPlaying());

        // Thirty is past the threshold, so the dialog closes and playback starts with the pause
        // icon.
        BufferingVideoView.buffer = 30;
        assertTrue(Host.idleUntil(() -> !dialog.isShowing(), 5000));
        assertTrue(a.videoView.isPlaying());
        assertEquals(R.drawable.pause_icon, icon(a));
    }

    @Test
    public void cancellingTheBufferingDialogLeaves() throws Exception {
        VideoViewActivityNew a = open();
        // Cancelling runs the dialog's cancel listener; idling the looper lets the posted work
        // finish the activity.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void controlsPlayPauseSeekShowHideAndBack() throws Exception {
        final VideoViewActivityNew a = playing();
        final View controls = a.findViewById(R.id.video_controls);
        final SeekBar bar = (SeekBar) a.findViewById(R.id.video_seekbar);
        // The controls must appear once playback has started.
        assertTrue(Host.idleUntil(() -> controls.getVisibility() == View.VISIBLE, 1000));

        // Each click toggles playback and swaps the icon, so two clicks end where they began.
        a.playButton.performClick();
        assertFalse(a.videoView.isPlaying());
        assertEquals(R.drawable.play_icon, icon(a));
        a.playButton.performClick();
        assertTrue(a.videoView.isPlaying());
        assertEquals(R.drawable.pause_icon, icon(a));

        // The bar follows playback: 15 s of 60 s is 250 of 1000.
        a.videoView.seekTo(15000);
        // The bar is updated by polling, so the test waits for it instead of reading it at once.
        assertTrue(Host.idleUntil(() -> bar.getProgress() == 250, 5000));
        // Dragging to the middle seeks to 30 s, and the bar goes on following.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // Tracking brackets the drag: at release, 500 of 1000 maps to half of 60000, so the video
        // seeks to 30000.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(500);
        drag.onStopTrackingTouch(bar);
        assertEquals(30000, a.videoView.getCurrentPosition());
        // At 45000 the bar must reach 750, which shows updating resumed after the drag ended.
        a.videoView.seekTo(45000);
        assertTrue(Host.idleUntil(() -> bar.getProgress() == 750, 5000));

        // The controls hide again, and a touch brings them back.
        assertTrue(Host.idleUntil(() -> controls.getVisibility() != View.VISIBLE, 5000));
        assertFalse(a.controlsVisible);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN on the video view is enough to bring the controls back.
        a.videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(Host.idleUntil(() -> controls.getVisibility() == View.VISIBLE, 1000));

        a.findViewById(R.id.video_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playbackStartsOnceOnlyPastTenPercentBuffered() throws Exception {
        final VideoViewActivityNew a = open();
        final SeekBar bar = (SeekBar) a.findViewById(R.id.video_seekbar);
        video(a).getOnPreparedListener().onPrepared(null);
        // Ten percent is the whole wait, shown as 100, but still waits.
        BufferingVideoView.buffer = 10;
        assertTrue(Host.idleUntil(() -> "Buffering... 100%".equals(buffering().toString()), 5000));
        assertFalse(a.videoView.isPlaying());
        // The secondary progress is the buffer times ten on the 1000 scale: 10 gives 100, 11 gives
        // 110 and 60 gives 600.
        assertEquals(100, bar.getSecondaryProgress());

        // Eleven starts playback where ten did not, so the threshold is strictly more than ten
        // percent.
        BufferingVideoView.buffer = 11;
        assertTrue(Host.idleUntil(() -> a.videoView.isPlaying(), 5000));
        assertEquals(110, bar.getSecondaryProgress());

        // Later buffer updates do not start playback again after a pause.
        a.playButton.performClick();
        BufferingVideoView.buffer = 60;
        assertTrue(Host.idleUntil(() -> bar.getSecondaryProgress() == 600, 5000));
        assertFalse(a.videoView.isPlaying());
        // nor do they reach the closed buffering dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Buffering... 100%", buffering().toString());
    }

    @Test
    public void endRewindsAndErrorSaysSo() throws Exception {
        VideoViewActivityNew a = playing();
        // Completion rewinds to 0 and shows the play icon, ready to start again.
        a.videoView.seekTo(60000);
        video(a).getOnCompletionListener().onCompletion(null);
        assertEquals(0, a.videoView.getCurrentPosition());
        assertEquals(R.drawable.play_icon, icon(a));

        // The first activity is destroyed before the second open replaces the controller.
        controller.destroy();
        a = open();
        Dialog buffering = ShadowDialog.getLatestDialog();
        // The error listener reports the error handled, closes the buffering dialog and shows an
        // alert with video_error_message.
        assertTrue(video(a).getOnErrorListener().onError(null, 1, 0));
        assertFalse(buffering.isShowing());
        assertEquals(a.getString(R.string.video_error_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
