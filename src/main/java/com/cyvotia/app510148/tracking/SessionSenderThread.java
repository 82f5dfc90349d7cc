/*
 * Sends sessions from the SessionManager's queue on a background thread. Each session that is
 * still on disk and pending goes to the recorder, and its file is deleted only after send reports
 * success. When the queue is empty, the thread waits until wake or shutdown notifies it.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.session.Session;

final class SessionSenderThread extends Thread {

	private boolean running = true;

	final SessionManager owner;

	private Context context;
	
	public SessionSenderThread(SessionManager owner, Context context) {
		super("Session Sender");
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void run() {
		while (running) {

			while (!owner.queue.isEmpty() && running) {

				Session session = owner.queue.dequeue();
				
				// a session restored again while queued comes twice; once sent, its file is gone
				if (!session.exists(context)) {
					continue;
				}
				
				if (owner.recorder != null && session.isPending()) {
					
					try {
						LoggerModule.getLogger().info("Recording session of type [" + session.getType() + "] " + session.getStartTime());
    					if (owner.recorder.send(session)) {
							// A failed send or an exception leaves the file in place, so the
							// session can be sent when it is queued again.
							if (session.delete(context)) {
								LoggerModule.getLogger().info("Destroyed local session record " + session.getStartTime());
							}
						}
					} 
					catch (Exception e) {
						ErrorReporter.logWarning("Failed to record session", e);
					}
				} else {
					LoggerModule.getLogger().warn("No transport for session recording");
				}				
			}

			// nothing else to do, block until next session delivery
			synchronized (this) {
				// Checked under the same lock that wake and shutdown take, so a notify cannot slip
				// in between this test and wait.
				if (running && owner.queue.isEmpty()) {
					// An interrupt only ends the wait; the loop then checks running again.
					try {
						wait();
					} catch (InterruptedException e) {
					}
				}
			}			
		}
	}

	public final synchronized void shutdown() {
		this.running = false;
		notifyAll();
	}

	public final synchronized void wake() {
		notifyAll();
	}
}
