/*
 * Checks once, when the class loads, whether Context declares getExternalFilesDir, and keeps the
 * answer. ensureLoaded only forces that load, and hasExternalFilesDir reports the stored result.
 */
package com.cyvotia.app510148.sinks;

public final class CompatibilityChecks {

	private static boolean hasExternalFilesDir = false;
	
	static {
		try {
		    Class<?> contextClass = Class.forName("android.content.Context");
		    contextClass.getDeclaredMethod("getExternalFilesDir", String.class);
		    
		    hasExternalFilesDir = true;
		    
		} catch (ClassNotFoundException ex) {
		    // A missing Context class cannot be recovered from, so it is rethrown unchecked.
		    throw new RuntimeException(ex);
		} catch (NoSuchMethodException e) {
			//do nothing
		}
	
	}
	
	public static void ensureLoaded() {
		//just calling this forces this class to make compatibility checks
	}
	
	public static boolean hasExternalFilesDir()
	{
		return hasExternalFilesDir;
	}
	
}
