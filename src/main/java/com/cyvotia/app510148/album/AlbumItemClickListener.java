/*
 * Opens the full image screen for a tapped album thumbnail. The tap position indexes the adapter's
 * entity list, and that entity's feed url, image url and title go to AlbumImageActivity as the
 * extras "feed_url", "url" and "caption".
 */
package com.cyvotia.app510148.album;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app510148.activity.AlbumImageActivity;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.thumbnail.ThumbnailFeedAdapter;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	private Context context;

	public AlbumItemClickListener(final Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The list must be backed by a ThumbnailFeedAdapter; any other adapter throws
		// ClassCastException here.
		ThumbnailFeedAdapter thumbAdapter = (ThumbnailFeedAdapter) adapterView.getAdapter();
		Entity entity = (Entity) thumbAdapter.getEntities().get(position);

		final Intent intent = new Intent(context, AlbumImageActivity.class);

		intent.putExtra("feed_url", entity.getUrl());
		intent.putExtra("url", entity.getImageUrl());
		intent.putExtra("caption", entity.getTitle());

		context.startActivity(intent);
	}
}
