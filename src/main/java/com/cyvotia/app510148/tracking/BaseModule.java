package com.cyvotia.app510148.tracking;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

/**
 * Runs initialize at most once until destroy, and calls release only after a successful
 * initialize.
 */
public abstract class BaseModule implements Module
{
	boolean started = false;
	
	@Override
	public final void init(Context context) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException {
		if (!started) {
			// A false return leaves the module unstarted, so the next init retries.
			started = initialize(context);
		}
	}
	
	@Override
	public final void destroy(Context context) throws IOException {
		if (started) {
			// Cleared before release, so a throwing release still leaves the module destroyed.
			started = false;
			release(context);
		}
	}
	
	/**
	 * A method that is called when a module gets loaded into memory
	 */
	protected abstract boolean initialize( Context context ) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
	/**
	 * A method that is called when a module gets released from memory
	 */
	protected void release( Context context ) throws IOException {}

	@Override
	public void resume(Context context) throws IOException {}
	@Override
	public void pause(Context context) {}
	@Override
	public void start(Context context) {}
	@Override
	public void stop(Context context) {}
	
	/**
	 * Modules are enabled by default.
	 */
	@Override
	public boolean isEnabled(){
		return true;
	}
}
