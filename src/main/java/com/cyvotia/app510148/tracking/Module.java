/*
 * Lifecycle contract for app modules: init and destroy bracket a module's life, resume, pause,
 * start and stop are per-event hooks, and isEnabled reports whether the module is in use.
 */
package com.cyvotia.app510148.tracking;

import android.content.Context;

import java.io.IOException;

import org.json.JSONException;

public interface Module
{
	void init( Context context ) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, JSONException;
	void destroy( Context context ) throws IOException;
	
	void resume( Context context ) throws IOException;
	void pause( Context context );
	void start( Context context );
	void stop( Context context );
	
	boolean isEnabled();
}
