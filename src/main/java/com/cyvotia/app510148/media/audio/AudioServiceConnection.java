/*
 * Links AudioPlayer to the bound AudioService. On connection it wraps the IBinder as the remote
 * interface, registers the player's callback and sends the saved track details before telling the
 * listener. On disconnection it clears the binder, so the player's null checks treat the service
 * as gone.
 */
package com.cyvotia.app510148.media.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvotia.app510148.logging.ErrorReporter;

final class AudioServiceConnection implements ServiceConnection {

    final AudioPlayer player;

    AudioServiceConnection(AudioPlayer player) {
        this.player = player;
    }

    @Override public final void onServiceConnected(ComponentName componentname, IBinder service) {
        try {
            player.binder = com.cyvotia.aidl.AudioServiceStub.asInterface(service);
            // The callback is registered before the listener hears onConnected, so events from
            // calls the listener makes there are delivered.
            player.binder.registerCallback(player.callback);
            player.initBinder();
            if(player.listener != null) player.listener.onConnected();
        } catch(Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override public final void onServiceDisconnected(ComponentName componentname) {
        player.binder = null;
    }
}
