/*
 * Runs on the activity's message handler after an image load finishes. It looks up the image url
 * in the shared image cache, shows the drawable and caption on success, and otherwise switches the
 * flipper to its failure child. The drawable sits in a static field shared by every instance, so
 * recycleDrawable frees whatever the most recent load displayed.
 */
package com.cyvotia.app510148.image;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.handler.ActivityMessageHandler;
import com.cyvotia.app510148.image.cache.ImageCacheRef;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.ui.SafeBitmapDrawable;

public final class ImageLoadHandler implements ActivityMessageHandler {
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView caption;
	private String imageUrl;
	private String captionText;
	private static SafeBitmapDrawable sharedDrawable;

	public ImageLoadHandler(ViewFlipper flipper, ImageView imageView, TextView caption,
			String imageUrl, String captionText) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.caption = caption;
		this.imageUrl = imageUrl;
		this.captionText = captionText;
	}

	@Override
	public void handle(BaseActivity activity, Message msg) {

		// Child 1 is shown on success and child 2 on failure.
		int displayedChild = 1;

		LoggerModule.getLogger().info("Image [" + imageUrl + "] loaded");

		ImageCacheRef ref = (ImageCacheRef) AppContainer.getInstance().getImageModule().getImageCache().get(imageUrl);
		// When there is no cache entry, there is no image for this url, so the failure view shows
		// rather than the drawable of a previous load.
		if (ref != null) {
			sharedDrawable = ref.loadDrawable(activity);
		} else {
			sharedDrawable = null;
		}

		if (sharedDrawable == null || sharedDrawable.isRecycled()) {
			LoggerModule.getLogger().error("No valid reference for image [" + imageUrl + "]");
			displayedChild = 2;
		}
		else {
			imageView.setImageDrawable(sharedDrawable);
			if (caption != null) {
				caption.setText(captionText);
			}
		}

		flipper.setDisplayedChild(displayedChild);
	}

	/**
	 * Recycles the bitmap but leaves the static reference set; System.gc() is only a hint to the
	 * runtime.
	 */
	public static void recycleDrawable() {
		if (sharedDrawable != null) {
			sharedDrawable.getBitmap().recycle();
			System.gc();
		}
	}
}
