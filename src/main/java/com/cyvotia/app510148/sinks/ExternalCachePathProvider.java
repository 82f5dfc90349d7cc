/*
 * Builds the cache path as Android/data/<package name>/cache under the external storage root when
 * that storage is mounted, creating the directories if needed. Otherwise it defers to
 * DefaultCachePathProvider. The first result is stored in cacheDir and returned on every later
 * call.
 */
package com.cyvotia.app510148.sinks;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.StorageUtil;

import java.io.File;

public class ExternalCachePathProvider extends DefaultCachePathProvider {
	
	/**
	 * Protected so that ExternalCacheDirProvider shares the same stored result; both classes
	 * assign it only while it is still null.
	 */
	protected File cacheDir = null;
	
	@Override
	public File getCachePath(Context context) {
		if (cacheDir == null) {
			
			if (StorageUtil.isExternalStorageMounted()) {
				cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/");
				
				if (!cacheDir.exists()) {
					if (!cacheDir.mkdirs()) {
						LoggerModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
						cacheDir = super.getCachePath(context);
					}
				}
			} else {
				cacheDir = super.getCachePath(context);
			}
		}
		
		return cacheDir;
	}
	
	
}
