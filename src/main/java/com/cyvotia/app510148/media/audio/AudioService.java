/*
 * Android service that owns the audio MediaPlayer and the state AudioBinder manipulates. It acts
 * as that player's listener for prepared, buffering, seek and completion events, relaying each to
 * the single registered remote callback. onStartCommand returns START_STICKY, so the system
 * restarts the service if it is killed while started. While audio plays, a status-bar notification
 * links back to the current entry or the main screen. Errors are reported locally and, when a
 * callback is registered, sent to it as a message.
 */
package com.cyvotia.app510148.media.audio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.FeedLaunchActivity;
import com.cyvotia.app510148.activity.MainActivity;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.media.PlaybackProgressThread;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.StringUtils;

public class AudioService extends Service implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
                MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * Package-private so AudioBinder can replace or clear it; null before prepare and after
     * release.
     */
    MediaPlayer mediaPlayer;
    PlaybackProgressThread playerThread;
    private final com.cyvotia.aidl.AudioServiceStub binder = new AudioBinder(this);
    com.cyvotia.aidl.IAudioCallback playerCallback;
    NotificationManager notificationManager;
    /**
     * The same resource id is used for every show and cancel, so only one playback notification
     * exists at a time.
     */
    int notificationId = R.string.audio_service_started;
    String audioUrl;
    String lastAudioUrl;
    /**
     * Held as a percentage from 0 to 100, while the callback receives a fraction;
     * AudioBinder.getBufferProgress returns this stored percentage.
     */
    float bufferProgress = 0L;
    String feedUrl;
    String entryUrl;
    String title;

    static void showNotification(AudioService service) {

        // Cancel any other old muzak ;-)
        service.cancelNotification();

        CharSequence text = service.getText(R.string.audio_service_started);
        int icon = android.R.drawable.ic_media_play;
        Notification notification = new Notification(icon, text, System.currentTimeMillis());
        Intent notificationIntent;
        // With an entry URL, the notification opens FeedLaunchActivity with the feed and entry
        // URLs as extras; otherwise it opens MainActivity.
        if(!StringUtils.isBlank(service.entryUrl)) {
            notificationIntent = new Intent(service, FeedLaunchActivity.class);
            Bundle b = new Bundle();
            b.putString("url", service.feedUrl);
            b.putString("entry_url", service.entryUrl);
            LoggerModule.getLogger().info("Audio Service setting notification for entry [" + b.toString() + "]");
            notificationIntent.putExtras(b);
        } else {
            notificationIntent = new Intent(service, MainActivity.class);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, notificationIntent,
                268500992);
        notification.setLatestEventInfo(service,
                service.title, service.getText(R.string.audio_service_hint), contentIntent);
        // Notifying with the same id replaces any existing playback notification.
        service.notificationManager.notify(service.notificationId, notification);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        LoggerModule.getLogger().info("MediaPlayerService onStartCommand");
        return START_STICKY;
    }

    @Override public void onCreate() {
        // cancelNotification and showNotification depend on this manager, which is set when the
        // service is created.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override public void onDestroy() {
        LoggerModule.getLogger().info("MediaPlayerService onDestroy");
        if(mediaPlayer != null)
            try {
                mediaPlayer.release();
            } catch(Exception e) {
                reportError(e);
            }
        cancelNotification();
    }

    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override public void onPrepared(MediaPlayer player) {
        if(playerCallback != null)
            try {
                playerCallback.onPrepared();
            } catch(RemoteException e) {
                reportError(e);
            }
    }

    @Override public void onBufferingUpdate(MediaPlayer player, int progress) {
        // Updates are sent only when they raise the stored value and a callback is present: after
        // 30, a report of 20 is ignored, while 45 is stored and sent as 0.45.
        if(playerCallback != null && bufferProgress < (float) progress)
            try {
                bufferProgress = progress;
                playerCallback.onBufferUpdate((float) progress / 100F);
            } catch(RemoteException e) {
                reportError(e);
            }
    }

    @Override public void onSeekComplete(MediaPlayer player) {
        if(playerCallback != null)
            try {
                playerCallback.onSeekComplete();
            } catch(RemoteException e) {
                reportError(e);
            }
    }

    @Override public void onCompletion(MediaPlayer player) {
        if(playerCallback != null)
            try {
                playerCallback.onCompletion();
            } catch(RemoteException e) {
                reportError(e);
            }
    }

    /**
     * A failure to deliver the message is reported locally and not rethrown, so callers can always
     * continue after reporting.
     */
    final void reportError(Exception e) {
        ErrorReporter.report(e);
        if(playerCallback != null)
            try {
                playerCallback.onError(e.getMessage());
                return;
            } catch(RemoteException e1) {
                ErrorReporter.report(e1);
            }
    }

    final void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

}
