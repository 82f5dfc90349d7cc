/*
 * Scales a bitmap to fit a box given in density-independent units while keeping its aspect ratio,
 * and decodes bitmap files from disk.
 */
package com.cyvotia.app510148.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app510148.AppContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {

	public static final Bitmap scaleBitmap(Bitmap bm, int maxWidth, int maxHeight) {
		int width = bm.getWidth();
	    int height = bm.getHeight();
	    float scale = 1.0f;
	    
        // When display metrics are available, both the box and the source size are converted to
        // the display's density before the ratio is taken.
        if (AppContainer.getInstance().getDisplayModule().getDisplayMetrics() != null) {
        	scale = AppContainer.getInstance().getDisplayModule().getDisplayMetrics().density;
        	width = bm.getScaledWidth(AppContainer.getInstance().getDisplayModule().getDisplayMetrics());
        	height = bm.getScaledHeight(AppContainer.getInstance().getDisplayModule().getDisplayMetrics());
        }
	    
        maxWidth = (int) Math.ceil(maxWidth * scale);
        maxHeight = (int) Math.ceil(maxHeight * scale);
        
		int newWidth = maxWidth;
		int newHeight = maxHeight;

		float ratio = (float)width / (float)height;

		// The longer side takes the box limit and the other side follows the ratio; a square
		// source fills the whole box. Example: density 2, box 100x100 and scaled source 300x150
		// give a 200x200 box, ratio 2, and a 200x100 result.
		if (width > height) {
			newHeight = (int) (maxWidth / ratio);
		}
		else if (height > width) {
			newWidth = (int) (maxHeight * ratio);
		}

		return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
	}
	
	/**
	 * Returns null when the file does not exist or BitmapFactory cannot decode it. The finally
	 * block closes any opened stream.
	 */
	public static final Bitmap decodeFile(File f)throws IOException{	
		InputStream stream = null;
		try {
			Bitmap result = null;
			if ( f.exists() ) {
				stream = new FileInputStream(f);
				result = BitmapFactory.decodeStream(stream);
			}
			return result;
		}
		finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

}
