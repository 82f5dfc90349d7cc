/*
 * Drives WebViewActivity and its audio bar through Robolectric with a real AudioService instance
 * bound in place of a system one. Entries are reached three ways: a feed row click,
 * FeedLaunchActivity with feed and entry extras as the audio notification sends them, and the
 * social bar's entity loader. Shadowed MediaPlayers have set durations and preparation delays, and
 * every player created is collected in order, so tests can count players and read their states.
 * Audio state outlives the activities; tearDown releases and destroys the service, then Host.reset
 * clears the app's modules, or the next test would inherit a playing track.
 */
package com.cyvotia.app510148.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.links.LinkClickHandler;
import com.cyvotia.app510148.links.UrlHandler;
import com.cyvotia.app510148.media.audio.AudioService;
import com.cyvotia.aidl.AudioServiceStub;
import com.socialize.ui.actionbar.ActionBarView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The entry screen: opened from a feed row, from the audio notification and from the
 * social bar; its links; the audio bar over AudioPlayer and AudioService.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {
    /**
     * Feed and media addresses on the local BackendServer; MP3 must match what the app's enclosure
     * yields for ShadowMediaPlayer to find its media info.
     */
    static final String NEWS = "http://localhost:8510/feeds/news.rss";
    static final String ATOM = "http://localhost:8510/feeds/atom.xml";
    static final String PAGE = "http://localhost:8510/pages/index.html";
    static final String MP3 = "http://localhost:8510/media/sample.mp3";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer created during a test, in creation order; a second entry means the service
     * built a new player.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    /**
     * Null in tests that never set up audio, which tearDown checks before releasing.
     */
    private ServiceController<AudioService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // as the system ends the service; release also stops the progress thread
            AudioServiceStub.asInterface(service.get().onBind(null)).release();
            service.destroy();
        }
        Host.reset();
    }

    /** The audio service as the system runs it: one instance that every bind reaches. */
    private void audioService(int prepareMillis) {
        // Created but not started; the binding below is what makes every bindService from the app
        // reach this same instance.
        service = Robolectric.buildService(AudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                service.get().onBind(null));
        // The listener and media info are static on ShadowMediaPlayer and must be set before the
        // service makes its player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // 5000 ms long and prepared after prepareMillis; with a nonzero delay the player sits in
        // PREPARING until the looper clock is advanced that far.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3), new ShadowMediaPlayer.MediaInfo(5000, prepareMillis));
        // The query string makes a separate data source, so the radio entry gets its own 8000 ms
        // track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MP3 + "?radio"), new ShadowMediaPlayer.MediaInfo(8000, prepareMillis));
    }

    /** Starts the next activity the app asked for, which must be of the given type. */
    private <T extends android.app.Activity> ActivityController<T> next(Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        // The lambda stores the intent as it checks, because getNextStartedActivity removes it
        // from the queue.
        assertTrue(Host.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null, 15000));
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, intent[0]).setup();
    }

    /** Opens an entry as the audio notification does: FeedLaunchActivity loads the feed first. */
    private ActivityController<WebViewActivity> launch(String feedUrl, String entryUrl) throws Exception {
        Host.backend();
        Robolectric.buildActivity(FeedLaunchActivity.class, new Intent(app, FeedLaunchActivity.class)
                .putExtra("url", feedUrl).putExtra("entry_url", entryUrl)).setup();
        return next(WebViewActivity.class);
    }

    private static String page(WebViewActivity a) {
        // The entry HTML is handed to the WebView with loadDataWithBaseURL, so the last call's
        // data is the page the screen built.
        return shadowOf((WebView) a.findViewById(R.id.entry_webview)).getLastLoadDataWithBaseURL().data;
    }

    private static void tapLink(WebViewActivity a, String url) {
        WebView web = (WebView) a.findViewById(R.id.entry_webview);
        // A true result means the app handled the link itself instead of letting the WebView
        // navigate.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private static boolean shows(WebViewActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean playing(WebViewActivity a) {
        // Playing means the bar is up with only the pause control showing: no play button and no
        // spinner.
        return shows(a, R.id.audio_player) && shows(a, R.id.audiobar_pause) && !shows(a, R.id.audiobar_play)
                && !shows(a, R.id.audiobar_spinner);
    }

    /** Opens the podcast entry as the audio notification does and waits until its stream is prepared. */
    private ActivityController<WebViewActivity> preparedPodcast() throws Exception {
        audioService(0);
        ActivityController<WebViewActivity> entry = launch(NEWS, PAGE + "#podcast");
        // Exactly one player must exist, so the entry did not create a second one for the same
        // track.
        assertTrue(Host.idleUntil(() -> players.size() == 1
                && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.PREPARED, 5000));
        return entry;
    }

    /** Plays a second of the track on and tells whether the seek bar moved with it. */
    private static boolean progresses(WebViewActivity a) throws Exception {
        final SeekBar seek = (SeekBar) a.findViewById(R.id.audiobar_seekbar);
        final int before = seek.getProgress();
        // Moves the looper clock a second; at the scale the tests assert, position divided by 5,
        // that is 200 units, and 150 leaves slack for timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return Host.idleUntil(() -> seek.getProgress() >= before + 150, 3000);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void socialOn() {
        // Social settings are read when the entry screen is built, so this must run before the
        // WebViewActivity starts.
        AppConfig config = AppContainer.getInstance().getConfig().getConfig();
        config.setSocialEnabled(true);
        config.setConsumerKey("key");
        config.setConsumerSecret("secret");
    }

    @Test
    public void feedRowOpensTheStoredEntryAsHtmlInsideTheSocialBar() throws Exception {
        Host.backend();
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity main = Host.follow(MainActivity.class, 15000);
        socialOn();
        final ListView feed = (ListView) main.findViewById(R.id.feedview);
        // Five is the number of rows the news feed yields once fully loaded.
        assertTrue(Host.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 5, 15000));
        // Row position 1 is the podcast entry; the view argument is null because only the position
        // and id are used.
        feed.performItemClick(null, 1, 1);
        WebViewActivity a = next(WebViewActivity.class).get();

        assertEquals(NEWS, a.getIntent().getStringExtra("url"));
        assertEquals(PAGE + "#podcast", a.getIntent().getStringExtra("entry_url"));
        assertEquals("Podcast: an interview with the head librarian", a.getIntent().getStringExtra("caption"));
        // With social on, the screen's content is wrapped by the action bar view, which becomes
        // the first child of the content frame.
        ActionBarView bar = (ActionBarView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(PAGE + "#podcast", bar.entity.getKey());
        // The feed URL kept in the entity's metadata is what lets the social loader reopen the
        // entry later.
        assertEquals(NEWS, bar.entity.getMetaData());
        String html = page(a);
        assertTrue(html, html.contains("<h3>Podcast: an interview with the head librarian</h3>"));
        assertTrue(html, html.contains("06 Dec 2024"));
        assertTrue(html, html.contains("<p>Listen to a short <i>audio</i> interview.</p>"));
        assertTrue(html, html.contains("href=\"playaudio://entry\""));
        // Only the link for the entry's own media kind is added.
        assertFalse(html, html.contains("playvideo://") || html.contains("showmap://"));
        // The audio bar stays hidden until the audio link is tapped.
        assertFalse(shows(a, R.id.audio_player));
    }

    @Test
    public void entryLinksOpenTheVideoPlayerTheMapAndOutsideViews() throws Exception {
        WebViewActivity video = launch(NEWS, PAGE + "#video").get();
        assertTrue(page(video).contains("href=\"playvideo://entry\""));
        assertFalse(page(video).contains("playaudio://") || page(video).contains("showmap://"));
        tapLink(video, "playvideo://entry");
        // The video link starts the player activity directly, with the enclosure's address as its
        // url extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivityNew.class.getName(), started.getComponent().getClassName());
        assertEquals("http://localhost:8510/media/sample.mp4", started.getStringExtra("url"));

        // the entry's own HTML carries an ordinary link: no app to view it, then a browser
        assertTrue(page(video).contains("<b>video</b>"));
        tapLink(video, PAGE);
        // With no app resolving the view intent, nothing is started and an error dialog is shown
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.url_link_error_message), shadowOf(dialog).getMessage().toString());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver for exactly this view intent makes the same tap start it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)), browser);
        tapLink(video, PAGE);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(PAGE, started.getDataString());

        // Built directly without FeedLaunchActivity, which works because the news feed is already
        // stored from the launch above.
        WebViewActivity market = Robolectric.buildActivity(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra("url", NEWS).putExtra("entry_url", PAGE + "#market")).setup().get();
        assertTrue(page(market).contains("href=\"showmap://entry\""));
        tapLink(market, "showmap://entry");
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), started.getComponent().getClassName());
        // Coordinates travel as string extras, not numbers.
        assertEquals("53.5511", started.getStringExtra("lat"));
        assertEquals("9.9937", started.getStringExtra("long"));
    }

    // the rule the entry links rest on: the scheme alone picks the handler, whatever its case or the blanks around it
    @Test
    public void linksAreRoutedByTheirSchemeAndHandedOnUnchanged() {
        final List<String> calls = new ArrayList<String>();
        // One recording lambda per handler: audio, video, map and any other link, in that order.
        LinkClickHandler links = new LinkClickHandler(url -> calls.add("audio " + url), url -> calls.add("video " + url),
                url -> calls.add("map " + url), url -> calls.add("other " + url));
        String[] urls = { "playaudio://x", " PlayVideo://x", "SHOWMAP://x ", "playaudio:x", "http://h/playvideo://x",
                "mailto:a@b.c" };
        for (String url : urls) {
            // Every link is claimed, including those for the fallback handler, so none reaches the
            // WebView.
            assertTrue(links.shouldOverrideUrlLoading(null, url));
        }
        assertEquals(java.util.Arrays.asList("audio playaudio://x", "video  PlayVideo://x", "map SHOWMAP://x ",
                "other playaudio:x", "other http://h/playvideo://x", "other mailto:a@b.c"), calls);
    }

    @Test
    public void audioLinkPlaysTheEnclosureThroughTheAudioService() throws Exception {
        // bound: the player is made ready for the stand-in's enclosure before any tap
        final WebViewActivity a = preparedPodcast().get();
        MediaPlayer player = players.get(0);
        assertEquals(DataSource.toDataSource(MP3), shadowOf(player).getDataSource());
        assertFalse(shows(a, R.id.audio_player));

        tapLink(a, "playaudio://entry");
        // A tap on a prepared player starts it at once, with no spinner phase.
        assertTrue(player.isPlaying());
        assertTrue(playing(a));
        // One notification is posted while audio plays; pausing and stopping remove it.
        assertEquals(1, notifications().size());
        // a second tap on the audio that plays leaves the bar as it is
        tapLink(a, "playaudio://entry");
        assertTrue(playing(a));

        a.findViewById(R.id.audiobar_pause).performClick();
        assertFalse(player.isPlaying());
        assertTrue(shows(a, R.id.audiobar_play) && !shows(a, R.id.audiobar_pause));
        assertEquals(0, notifications().size());
        a.findViewById(R.id.audiobar_play).performClick();
        assertTrue(player.isPlaying());
        assertTrue(playing(a));

        // the seek bar follows the position (read by the service's progress thread), the buffer and a drag
        final SeekBar seek = (SeekBar) a.findViewById(R.id.audiobar_seekbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The bar runs 0 to 1000 over the 5000 ms track, so each unit is 5 ms: after one second
        // the progress is at least 200 and within one unit of position / 5.
        assertTrue(Host.idleUntil(() -> seek.getProgress() >= 200
                && Math.abs(seek.getProgress() - player.getCurrentPosition() / 5) <= 1, 3000));
        service.get().onBufferingUpdate(player, 40);
        // Buffering is a percentage scaled to the bar: 40 gives 400.
        assertEquals(400, seek.getSecondaryProgress());
        service.get().onBufferingUpdate(player, 30);
        // A lower report does not pull the buffered mark back: 30 after 40 leaves it at 400.
        assertEquals(400, seek.getSecondaryProgress());
        seek.setProgress(500);
        // The seek happens when the drag ends: progress 500 times 5 ms gives 2500 ms.
        a.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, player.getCurrentPosition());

        // the close control pauses and hides the bar; the link brings it back playing
        a.findViewById(R.id.audiobar_close).performClick();
        assertFalse(shows(a, R.id.audio_player));
        assertFalse(player.isPlaying());
        tapLink(a, "playaudio://entry");
        assertTrue(player.isPlaying());
        assertTrue(playing(a));
        // Closing keeps the player, so the tap resumes the same one instead of building another.
        assertEquals(1, players.size());

        // the stop control stops, hides the bar and rewinds; the link plays again from the start
        a.findViewById(R.id.audiobar_stop).performClick();
        // Idled because the stop is completed by work posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertFalse(shows(a, R.id.audio_player));
        assertEquals(0, player.getCurrentPosition());
        assertEquals(0, notifications().size());
        tapLink(a, "playaudio://entry");
        assertTrue(player.isPlaying() && playing(a));
    }

    /** Opens the atom feed's radio report, given an enclosure of its own (both sample entries name the same file). */
    private ActivityController<WebViewActivity> radio() throws Exception {
        Host.backend();
        Robolectric.buildActivity(FeedLaunchActivity.class, new Intent(app, FeedLaunchActivity.class)
                .putExtra("url", ATOM).putExtra("entry_url", PAGE + "#radio")).setup();
        final Intent[] intent = new Intent[1];
        assertTrue(Host.idleUntil(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null, 15000));
        Entity radio = AppContainer.getInstance().getFeedModule().getFeedManager().getEntity(ATOM, PAGE + "#radio");
        // A distinct enclosure for the radio entry, saved before its screen is built so the screen
        // reads the changed row.
        radio.setPlayableAudioUrl(MP3 + "?radio");
        AppContainer.getInstance().getDatabaseModule().getDbHelper().getDao(Entity.class).update(radio);
        // The queued intent is only started now, after the database update above.
        return Robolectric.buildActivity(WebViewActivity.class, intent[0]).setup();
    }

    // a tap while the stream is still being prepared plays it once it is ready
    @Test
    public void earlyTapPlaysOnceTheStreamIsPrepared() throws Exception {
        audioService(500);
        final WebViewActivity a = launch(NEWS, PAGE + "#podcast").get();
        assertTrue(Host.idleUntil(() -> players.size() == 1, 5000));
        // With a 500 ms preparation the player is still preparing when the entry opens.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(players.get(0)).getState());
        tapLink(a, "playaudio://entry");
        // A tap before preparation shows the bar with the spinner while the play request waits.
        assertTrue(shows(a, R.id.audio_player) && shows(a, R.id.audiobar_spinner));
        // Advancing the looper clock by the preparation time completes it, and the waiting request
        // starts playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(players.get(0).isPlaying());
        assertTrue(playing(a));
    }

    // back on the entry whose audio plays, after another entry was only opened, the bar shows it and the link goes on
    @Test
    public void returningToThePlayingEntryFindsItPlaying() throws Exception {
        ActivityController<WebViewActivity> podcast = preparedPodcast();
        tapLink(podcast.get(), "playaudio://entry");
        // The podcast keeps playing after its screen is destroyed.
        podcast.pause().stop().destroy();
        // The radio entry is only opened and closed, never tapped, so it must not take over the
        // service.
        radio().pause().stop().destroy();

        final WebViewActivity again = launch(NEWS, PAGE + "#podcast").get();
        // The reopened entry shows the bar as playing without any tap, because it is the entry the
        // service plays.
        assertTrue(Host.idleUntil(() -> playing(again), 5000));
        tapLink(again, "playaudio://entry");
        assertTrue(playing(again));
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    // another entry's audio replaces the one that plays; the service's state changes on the way
    @Test
    public void anotherEntrysAudioReplacesThePlayingTrack() throws Exception {
        // 100 ms preparation, completed by the idleFor below before the tap.
        audioService(100);
        ActivityController<WebViewActivity> first = launch(NEWS, PAGE + "#podcast");
        assertTrue(Host.idleUntil(() -> players.size() == 1, 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapLink(first.get(), "playaudio://entry");
        assertTrue(playing(first.get()));
        first.pause().stop().destroy();
        assertTrue("leaving the entry keeps its audio playing", players.get(0).isPlaying());
        // Leaving an entry whose audio plays does not stop the service.
        assertNull(shadowOf(app).getNextStoppedService());

        final WebViewActivity second = radio().get();
        // Only idles for about 100 ms; the result is ignored.
        Host.idleUntil(() -> false, 100);
        assertEquals(1, players.size());
        assertFalse("the other entry's audio is not this entry's", shows(second, R.id.audio_player));
        // The entry's player still reports the track already playing until this entry's link is
        // tapped.
        assertEquals(MP3, second.audioPlayer.getAudioUrl());

        tapLink(second, "playaudio://entry");
        assertTrue(shows(second, R.id.audio_player) && shows(second, R.id.audiobar_spinner));
        assertFalse(shows(second, R.id.audiobar_play) || shows(second, R.id.audiobar_pause));
        // Switching tracks ends the old player and builds a new one rather than reusing it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(MP3 + "?radio"), shadowOf(players.get(1)).getDataSource());
        // The new player has the same 100 ms preparation delay before it plays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(players.get(1).isPlaying());
        assertTrue(playing(second));
        assertEquals(MP3 + "?radio", second.audioPlayer.getAudioUrl());
        // the new source reports its buffer from zero again
        service.get().onBufferingUpdate(players.get(1), 10);
        // 10 percent gives 100, below the 400-style marks of the old track, so the buffered mark
        // was reset for the new source.
        assertEquals(100, ((SeekBar) second.findViewById(R.id.audiobar_seekbar)).getSecondaryProgress());
        // The notification now opens the radio entry with its atom feed.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PAGE + "#radio", open.getStringExtra("entry_url"));
        assertEquals(ATOM, open.getStringExtra("url"));
    }

    @Test
    public void notificationReopensTheEntryWhoseAudioPlays() throws Exception {
        ActivityController<WebViewActivity> entry = preparedPodcast();
        tapLink(entry.get(), "playaudio://entry");
        // the seek bar follows the track (the progress thread runs when the entry is left)
        assertTrue(progresses(entry.get()));
        entry.pause().stop().destroy();

        // Sending the notification's pending intent goes through FeedLaunchActivity first, then
        // the entry screen.
        notifications().get(0).contentIntent.send();
        next(FeedLaunchActivity.class);
        final WebViewActivity again = next(WebViewActivity.class).get();
        assertEquals(PAGE + "#podcast", again.getIntent().getStringExtra("entry_url"));
        assertTrue(page(again).contains("<h3>Podcast: an interview with the head librarian</h3>"));
        assertTrue(Host.idleUntil(() -> playing(again), 5000));
        // Still one player: reopening found the running track rather than starting it again.
        assertEquals(1, players.size());
        // the reopened entry's seek bar follows the track again
        assertTrue(progresses(again));
    }

    // the notification launch's error path and the rule of AudioPlayer.stop it rests on: an idle service ends
    @Test
    public void idleAudioEndsWhenTheEntryIsLeftOrTheLaunchFails() throws Exception {
        ActivityController<WebViewActivity> entry = preparedPodcast();
        // The audio was prepared but never played, so leaving the entry releases the player and
        // stops the service.
        entry.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // a launch without extras fails; its teardown stops the audio service
        Robolectric.buildActivity(FeedLaunchActivity.class, new Intent(app, FeedLaunchActivity.class)).setup();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(AudioService.class.getName(), stopped.getComponent().getClassName());
    }

    // the notification launch when the feed cannot be loaded: the entry screen opens all the same, with nothing stored
    @Test
    public void aFeedThatFailsToLoadStillLeavesTheLoadingScreen() throws Exception {
        // The closed port makes the feed load fail with refused connections; the entry screen
        // still opens, with no stored entry.
        assertNull(launch("http://localhost:" + Host.closedPort() + "/news.rss", PAGE + "#podcast").get().entry);
    }

    @Test
    public void socialLoaderReopensTheEntryFromFeedUrlAndEntryUrl() throws Exception {
        Host.backend();
        Robolectric.buildActivity(FeedLaunchActivity.class, new Intent(app, FeedLaunchActivity.class)
                .putExtra("url", NEWS).putExtra("entry_url", PAGE + "#market")).setup();
        // Turned on after the launch began but before the entry screen is built, which is when the
        // social bar is added.
        socialOn();
        WebViewActivity a = next(WebViewActivity.class).get();
        ActionBarView bar = (ActionBarView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(bar.entityLoader.canLoad(a, bar.entity));
        // Loading starts a new entry screen from the entity's key as entry_url and its metadata as
        // url.
        bar.entityLoader.loadEntity(a, bar.entity);
        WebViewActivity again = next(WebViewActivity.class).get();
        assertEquals(NEWS, again.getIntent().getStringExtra("url"));
        assertEquals(PAGE + "#market", again.getIntent().getStringExtra("entry_url"));
        assertTrue(page(again).contains("<h3>Market moves to the harbour square</h3>"));

        // no feed url, a feed not stored, an entry not stored: nothing to load
        com.socialize.entity.Entity other = com.socialize.entity.Entity.newInstance(PAGE + "#market", "Market");
        // No metadata means no feed to look in.
        assertFalse(bar.entityLoader.canLoad(a, other));
        other.setMetaData("http://localhost:8510/feeds/blog.rss");
        // A feed that was never loaded has no stored entries.
        assertFalse(bar.entityLoader.canLoad(a, other));
        other = com.socialize.entity.Entity.newInstance(PAGE + "#nothing", "Nothing");
        other.setMetaData(NEWS);
        // The feed is stored, but this entry URL is not one of its entries.
        assertFalse(bar.entityLoader.canLoad(a, other));
    }
}
