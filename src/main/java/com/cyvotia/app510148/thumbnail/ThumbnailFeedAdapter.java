/*
 * Shows each feed entity as a center-cropped thumbnail, with the ImageView itself serving as the
 * whole list cell. The thumbnail size comes from the config manager in density-independent units
 * and is scaled to pixels once in the constructor.
 */
package com.cyvotia.app510148.thumbnail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.feed.FeedAdapter;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.thumbnail.callback.ThumbnailLoadCallback;
import com.cyvotia.app510148.ui.ViewHolder;

/**
 * Feed adapter that shows each entity as a thumbnail image.
 */
public final class ThumbnailFeedAdapter extends FeedAdapter {
	/**
	 * Field initializers run before the constructor body, so these defaults of 64 are in place
	 * when the scaling below multiplies them.
	 */
	int thumbnailWidth = AppContainer.getInstance().getConfig().getConfigManager()
			.getIntProperty("image.thumbnail.width", 64);
	int thumbnailHeight = AppContainer.getInstance().getConfig().getConfigManager()
			.getIntProperty("image.thumbnail.height", 64);

	public ThumbnailFeedAdapter(final Context context, final ThumbnailLoadCallback cb) {
		super(context, cb);
		// multiply this by the display density
		float scale = AppContainer.getInstance().getDisplayModule().getDisplayMetrics().density;
		// Compound assignment truncates the float product back to int: 64 at density 1.5 gives 96,
		// and at 1.33 it gives 85.
		this.thumbnailWidth *= scale;
		this.thumbnailHeight *= scale;
	}

	@Override
	public View createView(final LayoutInflater inflater) {
		final ImageView imageView = new ImageView(context);
		imageView
				.setLayoutParams(new AbsListView.LayoutParams(thumbnailWidth,
						thumbnailHeight));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Padding is 5 raw pixels on every side, not scaled by density.
		imageView.setPadding(5, 5, 5, 5);
		return imageView;
	}

	@Override
	public void fillHolder(final ViewHolder holder, final Entity entity) {
	}

	@Override
	public void bindHolder(final View convertView, final ViewHolder viewHolder) {
	}

	@Override
	public ImageView findImageView(View view) {
		return (ImageView) view;
	}

}
