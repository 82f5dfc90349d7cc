/*
 * Renders one feed entry in a WebView and drives an audio bar from AudioPlayer events. onCreate
 * brings the module container up, looks the entry up, builds the page, routes link clicks through
 * LinkClickHandler callbacks, binds a player when the entry has audio and loads an ad when ads are
 * on. The AudioListener callbacks switch the bar between play, pause and spinner icons, while
 * audioShown and audioPrepared record the state for the listener classes. Progress updates stop in
 * onPause and restart in onResume.
 */
package com.cyvotia.app510148.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.links.LinkClickHandler;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.media.audio.AudioListener;
import com.cyvotia.app510148.media.audio.AudioPlayer;
import com.cyvotia.app510148.socialize.SocializeBar;
import com.cyvotia.app510148.util.DateParser;
import com.cyvotia.app510148.util.StringUtils;

/**
 * Shows one stored feed entry (extras "url" = feed url, "entry_url", "caption") as HTML: title,
 * date, HTML body, and playaudio://, playvideo:// and showmap:// links when the entry has audio, video
 * or a geo point. The audio bar shows while the entry's audio plays.
 */
public class WebViewActivity extends BaseActivity implements AudioListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	Entity entry;
	/**
	 * Null when the entry has no audio.
	 */
	AudioPlayer audioPlayer;
	SeekBar audioSeekBar;
	boolean audioShown = false;
	/**
	 * Set once the player is ready to play (prepared, or found playing).
	 */
	boolean audioPrepared = false;
	/**
	 * The banner ad view (null when ads are off); WebViewAddViewCallback adds it to ad_marker
	 * once it has loaded.
	 */
	View adView;

	private WebView webView;

	/**
	 * Audio icons back to their resting state: play shown, pause and spinner hidden.
	 */
	static void resetAudioState(WebViewActivity activity) {
		// The icons are looked up inside the audio_player bar on every call rather than kept in
		// fields, so the static helper needs only the activity.
		View bar = activity.findViewById(R.id.audio_player);
		bar.findViewById(R.id.audiobar_play).setVisibility(View.VISIBLE);
		bar.findViewById(R.id.audiobar_pause).setVisibility(View.GONE);
		bar.findViewById(R.id.audiobar_spinner).setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent must carry extras; "entry_url" may be absent, in which case no entry is
		// looked up.
		String feedUrl = getIntent().getExtras().getString("url");
		String entryUrl = getIntent().getExtras().getString("entry_url");
		String caption = getIntent().getExtras().getString("caption");

		// The returned view wraps the web_view layout, so the findViewById calls below search
		// inside it.
		View mainwindow = SocializeBar.showSocialBar(this, R.layout.web_view, feedUrl, entryUrl, caption);
		setContentView(mainwindow);

		// Any failure here leaves entry null, so the page falls back to the caption with no media
		// links and no player.
		try {
			// Started from a notification or Socialize the modules may not be up yet.
			AppContainer.getInstance().init(this);
			AppContainer.getInstance().getDatabaseModule().init(this);
			if (entryUrl != null)
				entry = AppContainer.getInstance().getFeedModule().getFeedManager().getEntity(feedUrl, entryUrl);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

		View bar = findViewById(R.id.audio_player);
		audioSeekBar = (SeekBar) bar.findViewById(R.id.audiobar_seekbar);
		audioSeekBar.setOnSeekBarChangeListener(this);
		bar.findViewById(R.id.audiobar_play).setOnClickListener(this);
		bar.findViewById(R.id.audiobar_pause).setOnClickListener(this);
		bar.findViewById(R.id.audiobar_stop).setOnClickListener(new WebViewAudioStopListener(this));
		bar.findViewById(R.id.audiobar_close).setOnClickListener(new WebViewAudioCloseListener(this));

		webView = (WebView) findViewById(R.id.entry_webview);
		// Audio, video, map and other links each go to their own callback; the video and map
		// callbacks take the entry itself.
		webView.setWebViewClient(new LinkClickHandler(new WebViewAudioCallback(this),
				new VideoLaunchCallback(this, this, entry), new MapLaunchCallback(this, this, entry),
				new WebViewUrlCallback(this)));
		// The entry's url is the base, so relative links and images in its content resolve against
		// it.
		webView.loadDataWithBaseURL(entry != null ? entry.getUrl() : null, buildHtml(caption), "text/html", "utf-8", null);

		// The player binds to the audio service now, so a tap on the audio link can play at once.
		if (entry != null && !StringUtils.isNullOrBlank(entry.getPlayableAudioUrl())) {
			// Without audio, audioPlayer stays null, which is why onPause, onResume, onDestroy and
			// the seek handler check it first.
			audioPlayer = new AudioPlayer();
			audioPlayer.start(this, feedUrl, entry.getTitle(), entry.getUrl(), entry.getPlayableAudioUrl(), this);
		}

		// The ad view is created at once, but WebViewAddViewCallback places it only once it has
		// loaded.
		if (AppContainer.getInstance().getAdManager().isAdsEnabled()) {
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);
			adView = AppContainer.getInstance().getAdManager().createAdView(this, adLayout);
			AppContainer.getInstance().getAdManager().showAd(adView, new WebViewAddViewCallback(this, adLayout));
		}
	}

	/**
	 * Title, date and HTML body of the entry (the caption alone when the entry is not stored), then
	 * a link for each medium it has.
	 */
	private String buildHtml(String caption) {
		// The title is HTML-encoded, so "A & B" becomes "<h3>A &amp; B</h3>", while the entry's
		// content goes in as markup unchanged.
		StringBuilder html = new StringBuilder("<html><body>");
		String title = entry != null ? entry.getTitle() : caption;
		if (title != null)
			html.append("<h3>").append(TextUtils.htmlEncode(title)).append("</h3>");
		if (entry != null) {
			if (entry.getPubdate() != null)
				html.append("<p><small>").append(DateParser.shortDateFormat.format(entry.getPubdate())).append("</small></p>");
			if (entry.getContent() != null)
				html.append("<div>").append(entry.getContent()).append("</div>");
			// The handlers take the entry's own urls, so the links carry none.
			if (!StringUtils.isNullOrBlank(entry.getPlayableAudioUrl()))
				html.append("<p><a href=\"playaudio://entry\">").append(getString(R.string.entry_play_audio)).append("</a></p>");
			if (!StringUtils.isNullOrBlank(entry.getPlayableVideoUrl()))
				html.append("<p><a href=\"playvideo://entry\">").append(getString(R.string.entry_play_video)).append("</a></p>");
			// The map link needs both coordinates, so an entry with only a latitude gets none.
			if (!StringUtils.isNullOrBlank(entry.getGeoPointLat()) && !StringUtils.isNullOrBlank(entry.getGeoPointLong()))
				html.append("<p><a href=\"showmap://entry\">").append(getString(R.string.entry_show_map)).append("</a></p>");
		}
		return html.append("</body></html>").toString();
	}

	final void showAudioBar() {
		findViewById(R.id.audio_player).setVisibility(View.VISIBLE);
		audioShown = true;
	}

	/**
	 * Pauses the audio and hides the bar; the audio link brings both back.
	 */
	final void hideAudioBar() {
		// Pauses only a playing player, so a bar closed while paused leaves the player as it was.
		if (audioPlayer.isPlaying())
			audioPlayer.pause();
		findViewById(R.id.audio_player).setVisibility(View.GONE);
		audioShown = false;
	}

	/**
	 * The opposite of resetAudioState: pause shown, play and spinner hidden.
	 */
	private void showPlaying() {
		View bar = findViewById(R.id.audio_player);
		bar.findViewById(R.id.audiobar_play).setVisibility(View.GONE);
		bar.findViewById(R.id.audiobar_pause).setVisibility(View.VISIBLE);
		bar.findViewById(R.id.audiobar_spinner).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the play and pause buttons use this listener, so any other id is the pause button.
		if (v.getId() == R.id.audiobar_play)
			audioPlayer.play();
		else
			audioPlayer.pause();
	}

	@Override
	public void onConnected() {
		// The entry's audio may still be playing from an earlier visit; otherwise, unless another
		// entry's audio plays, the player gets ready for a tap.
		if (audioPlayer.isPlaying()) {
			// entry is non-null here because the player is only made for an entry with audio; when
			// another entry's audio is playing, nothing changes and it keeps playing.
			if (entry.getPlayableAudioUrl().equals(audioPlayer.getAudioUrl())) {
				audioPrepared = true;
				showAudioBar();
				showPlaying();
				// onResume asked for progress updates before the binder was there.
				audioPlayer.ensureProgressUpdates();
			}
		} else {
			// Preparing now means onPrepared can start playback at once for a tap that is still
			// waiting.
			audioPlayer.prepare();
		}
	}

	@Override
	public void onPrepared() {
		// Set before the play check, so later taps see the player as ready.
		audioPrepared = true;
		// A tap that came before the player was ready left the spinner showing.
		if (findViewById(R.id.audiobar_spinner).getVisibility() == View.VISIBLE)
			audioPlayer.play();
	}

	@Override
	public void onStarted() {
		// Start and resume both show the bar, since playback may begin from a link tap while the
		// bar is hidden.
		showAudioBar();
		showPlaying();
	}

	@Override
	public void onResumed() {
		showAudioBar();
		showPlaying();
	}

	@Override
	public void onPaused() {
		// The bar stays visible after a pause, so the play button can resume.
		resetAudioState(this);
	}

	@Override
	public void onCompletion() {
		resetAudioState(this);
		// The position goes back to the start on completion; the buffered part is left as it was.
		audioSeekBar.setProgress(0);
	}

	/**
	 * Comes from the service's progress thread; SeekBar takes progress from any thread.
	 */
	@Override
	public void onProgress(float progress) {
		// With a max of 100, a progress of 0.259 gives 25, since the cast truncates.
		audioSeekBar.setProgress((int) (audioSeekBar.getMax() * progress));
	}

	@Override
	public void onBufferUpdate(float progress) {
		audioSeekBar.setSecondaryProgress((int) (audioSeekBar.getMax() * progress));
	}

	@Override
	public void onError(String error) {
		// May come from a worker thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resetAudioState(WebViewActivity.this);
			}
		});
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The long multiply keeps large durations from overflowing an int: a 240000 ms track at
		// progress 50 of 100 seeks to 120000.
		if (audioPlayer != null)
			audioPlayer.seek((int) ((long) audioPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax()));
	}

	@Override
	protected void onPause() {
		// No progress events while the screen is not in front; onResume asks for them again.
		if (audioPlayer != null)
			audioPlayer.stopProgressUpdates();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (audioPlayer != null)
			audioPlayer.ensureProgressUpdates();
	}

	@Override
	protected void onDestroy() {
		try {
			// Audio that still plays goes on in the service (its notification leads back here);
			// otherwise the service ends.
			if (audioPlayer != null)
				audioPlayer.stop();
			// The ad view is detached from its parent before it is destroyed.
			if (adView != null) {
				ViewGroup parent = (ViewGroup) adView.getParent();
				if (parent != null)
					parent.removeView(adView);
				if (adView instanceof WebView)
					((WebView) adView).destroy();
				adView = null;
			}
			// Any failure in this cleanup is reported, and super.onDestroy still runs afterwards.
			webView.destroy();
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onDestroy();
	}
}
