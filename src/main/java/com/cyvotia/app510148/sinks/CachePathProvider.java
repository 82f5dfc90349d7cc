/*
 * Contract for resolving the directory a component uses as its cache, given a Context.
 */
package com.cyvotia.app510148.sinks;

import android.content.Context;

import java.io.File;

public interface CachePathProvider {
	public File getCachePath(Context context);
}
