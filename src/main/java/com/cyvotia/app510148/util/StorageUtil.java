/*
 * True only when external storage is exactly MEDIA_MOUNTED; a read-only mount gives false.
 */
package com.cyvotia.app510148.util;

import android.os.Environment;

public final class StorageUtil {
	
	public static final boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
	}
}
