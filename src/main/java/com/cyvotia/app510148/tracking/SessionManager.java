/*
 * Manages a queue of tracking sessions and the background thread that sends them. initialize
 * restores the queue from storage, sets up an HTTP sender as the recorder and starts a new daemon
 * sender thread. It also queues a one-time download record. resume reloads the queue, queues an
 * OPEN session at most once per ten seconds and wakes the thread. release stops the thread, and
 * resume needs initialize to have set up the queue and thread.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.session.NewDownload;
import com.cyvotia.app510148.session.Session;
import com.cyvotia.app510148.session.SessionQueue;
import com.cyvotia.app510148.session.SessionType;
import com.cyvotia.app510148.session.local.HttpSessionSender;

import java.io.IOException;

public final class SessionManager extends BaseModule {
	
	// package-level so accessible from sender thread
	SessionQueue queue;
	com.cyvotia.app510148.session.SessionSender recorder;
	
	private SessionSenderThread sender = null;
	// limits how often an OPEN session is sent on rapid resumes
	private long lastOpenTime = -1;

	@Override
	protected final synchronized boolean initialize(Context context) throws IOException {
		
		queue = new SessionQueue();
		queue.restore(context);
		
		HttpSessionSender transportSessionSender = new HttpSessionSender();
		transportSessionSender.configure();
		recorder = transportSessionSender;
		
		// start/wake sender thread
		if (sender != null) {
			sender.shutdown();
		}		
		
		sender = new SessionSenderThread(this, context);
		sender.setDaemon(true);
		sender.start();
		
		// track new downloads
		NewDownload download = new NewDownload();
		// write stores the download marker, so only an initialize that finds no marker queues the
		// download record.
		if (!download.exists(context)) {
			download.write(context);
			queue.enqueue(download);
			sender.wake();
		}
		
		return true;
	}
	
	@Override
	public final void resume(Context context) throws IOException {
		super.resume(context);

		// make sure most recent sessions are tracked
		queue.restore(context);

		long currentOpenTime = System.currentTimeMillis();
		// lastOpenTime starts at -1, so the first resume always queues an OPEN. A resume 5000 ms
		// after one that queued gives a gap of 5000, which is not over 10000, so it queues
		// nothing.
		if ( (currentOpenTime - lastOpenTime) > 10000) {
			lastOpenTime = currentOpenTime;
			
			Session open = new Session(SessionType.OPEN);
			open.start();
			open.write(context);
			queue.enqueue(open);
		}
		// The thread is woken even when no OPEN was queued, so it can pick up sessions reloaded by
		// restore.
		sender.wake();
	}


	@Override
	protected final void release(Context context) {
		// Only the thread is stopped; queue and recorder stay set. Because sender becomes null,
		// resume must not run again until initialize has.
		if (sender != null) {
			sender.shutdown();
			sender = null;
		}
	}
}
