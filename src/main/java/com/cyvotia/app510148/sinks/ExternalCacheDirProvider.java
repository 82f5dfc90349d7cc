/*
 * Resolves the cache directory through Context.getExternalCacheDir while external storage is
 * mounted, and creates the directory if it is absent. When storage is unmounted, or the call
 * returns null, it defers to the parent's path-building lookup. The result is kept in the
 * inherited cacheDir and returned on later calls.
 */
package com.cyvotia.app510148.sinks;

import android.content.Context;

import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.StorageUtil;

import java.io.File;

public final class ExternalCacheDirProvider extends ExternalCachePathProvider {

	@Override
	public final File getCachePath(Context context) {
		if (cacheDir == null) {
			if (StorageUtil.isExternalStorageMounted()) {
				cacheDir = context.getExternalCacheDir();
				if (cacheDir != null && !cacheDir.exists()) {
					if (!cacheDir.mkdirs()) {
						LoggerModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
						cacheDir = super.getCachePath(context);
					}
				} else if (cacheDir == null){
					cacheDir = super.getCachePath(context);
				}
			} else {
				cacheDir = super.getCachePath(context);
			}
		}
		
		return cacheDir;
	}

}
