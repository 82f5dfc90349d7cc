/*
 * Calls reap on its cache every cycle milliseconds from a daemon thread, so it never keeps the
 * process alive; an interrupt during the sleep ends the loop.
 */
package com.cyvotia.app510148.cache;

/**
 * Daemon thread that has its cache reap once every cycle until it is interrupted.
 */
final class CacheReaper extends Thread {
	final BaseCache cache;
	private final long cycle;

	CacheReaper(BaseCache cache, long cycle) {
		super("CacheReaper");
		this.cache = cache;
		this.cycle = cycle;
		setDaemon(true);
	}

	@Override
	public final void run() {
		while (!isInterrupted()) {
			try {
				sleep(cycle);
			} catch (InterruptedException e) {
				return;
			}
			cache.reap();
		}
	}
}
