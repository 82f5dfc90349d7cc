/*
 * Plays a video in a full-screen VideoView under an overlay of controls. onCreate wires a separate
 * listener object, each holding this activity, to the video, touch, play button, back button and
 * seek bar, and only then sets the URI so loading starts with every callback in place.
 * controlsVisible tracks the overlay: showControls fades it in, and scheduleHide has a daemon
 * timer post hideControls back to the UI thread after HIDE_DELAY. onDestroy stops the timer, the
 * progress controller, the dialog and playback.
 */
package com.cyvotia.app510148.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.cyvotia.app510148.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen player for the "url" extra. A "Buffering..." dialog stays up until the
 * VideoProgressController finds enough buffered; a touch shows the controls (back, play/pause, seek
 * bar), which hide again after a while.
 */
public class VideoViewActivityNew extends BaseActivity {

	/**
	 * Milliseconds the controls stay up after scheduleHide, three seconds.
	 */
	private static final long HIDE_DELAY = 3000L;

	VideoView videoView;
	ImageView playButton;
	VideoProgressController progressController;
	boolean controlsVisible = false;
	/**
	 * Set once the buffer is ready and playback has been started.
	 */
	boolean playbackStarted = false;
	/**
	 * Percent of the stream to buffer before playback starts (the controller counts the first 10
	 * as the whole wait); 0 starts as soon as the first buffer update comes in.
	 */
	int bufferPercent = 10;
	/**
	 * Formats without decimals, so 42.4 is shown as "42".
	 */
	final NumberFormat percentFormat = new DecimalFormat("##0");

	private View controls;
	private ProgressDialog dialog;
	/**
	 * A daemon timer, so its thread does not keep the process alive; it is cancelled for good in
	 * onDestroy.
	 */
	private final Timer hideTimer = new Timer(true);
	private TimerTask hideTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_view);

		// The launching intent must carry extras with a "url" entry.
		String url = getIntent().getExtras().getString("url");

		videoView = (VideoView) findViewById(R.id.video_view);
		playButton = (ImageView) findViewById(R.id.video_play);
		controls = findViewById(R.id.video_controls);
		SeekBar seekBar = (SeekBar) findViewById(R.id.video_seekbar);

		// Cancelling the dialog leaves the screen.
		dialog = ProgressDialog.show(this, "", "Buffering...", true, true, new VideoCancelListener(this));

		videoView.setOnPreparedListener(new VideoPreparedListener(this, seekBar, dialog));
		videoView.setOnErrorListener(new VideoErrorListener(this, dialog));
		videoView.setOnCompletionListener(new VideoCompletionListener(this));
		videoView.setOnTouchListener(new VideoTouchListener(this));
		playButton.setOnClickListener(new VideoPlayPauseListener(this));
		findViewById(R.id.video_back).setOnClickListener(new VideoBackClickListener(this));
		seekBar.setOnSeekBarChangeListener(new VideoSeekBarListener(this));

		videoView.setVideoURI(Uri.parse(url));
	}

	/**
	 * Called by the controller's thread when enough is buffered; VideoBufferCompleteRunnable then
	 * starts playback on the UI thread.
	 */
	final void onBufferReady() {
		playbackStarted = true;
	}

	final void showControls() {
		// Repeated touches while the controls are up do not restart the fade-in.
		if (!controlsVisible) {
			controlsVisible = true;
			Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			fadeIn.setAnimationListener(new VideoFadeInListener(this, controls));
			controls.startAnimation(fadeIn);
		}
	}

	/**
	 * Hides the controls after HIDE_DELAY, replacing any hide already scheduled. Nothing is
	 * scheduled once the screen is finishing (the timer is cancelled in onDestroy).
	 */
	final void scheduleHide() {
		// Cancelling first keeps at most one hide pending, so each new call restarts the delay.
		cancelHideTask();
		if (isFinishing())
			return;
		hideTask = new VideoHideTask(this);
		hideTimer.schedule(hideTask, HIDE_DELAY);
	}

	final void cancelHideTask() {
		if (hideTask != null) {
			hideTask.cancel();
			hideTask = null;
		}
	}

	/**
	 * Runs on the UI thread when the task set by scheduleHide comes due: fades the controls out.
	 */
	final void hideControls() {
		if (controlsVisible) {
			controlsVisible = false;
			controls.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			// INVISIBLE keeps the controls' layout space, so the screen does not reflow when they
			// hide.
			controls.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		hideTimer.cancel();
		// The controller may not have been created yet, hence the null check.
		if (progressController != null)
			progressController.stopRunning();
		if (dialog.isShowing())
			dialog.dismiss();
		// Releases the player last, after the buffering wait has been stopped.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
