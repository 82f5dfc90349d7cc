/*
 * List row adapter that inflates the feed_entry layout, caches its child views in a ViewHolder and
 * fills them from an Entity. FeedAdapter.getView drives it: createView, bindHolder and
 * findImageView run once for each newly created row view, and fillHolder runs on every bind. Each
 * holder field is null-checked, so a layout without one of these views still works.
 */
package com.cyvotia.app510148.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.image.listener.ImageLoadListener;
import com.cyvotia.app510148.ui.ViewHolder;
import com.cyvotia.app510148.util.DateParser;
import com.cyvotia.app510148.util.StringUtils;

public final class DefaultFeedAdapter extends FeedAdapter {

	public DefaultFeedAdapter(Context context, ImageLoadListener listener) {
		super(context, listener);
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		// A null parent gives the view no parent layout params; getView returns it to the list,
		// which attaches it.
		return inflater.inflate(R.layout.feed_entry, null);
	}

	@Override
	public final void bindHolder(View convertView, ViewHolder holder) {
		holder.row = (ViewGroup) convertView.findViewById(R.id.list_row);
		holder.title = (TextView) convertView.findViewById(R.id.entryTitle);
		holder.summary = (TextView) convertView.findViewById(R.id.entryDescription);
		holder.authorName = (TextView) convertView.findViewById(R.id.authorName);
		holder.pubDate = (TextView) convertView.findViewById(R.id.pubDate);
		holder.audioIcon = (ImageView) convertView.findViewById(R.id.entryAudioIcon);
		holder.geoIcon = (ImageView) convertView.findViewById(R.id.entryGeoIcon);
		holder.movieIcon = (ImageView) convertView.findViewById(R.id.entryMovieIcon);

		// Title and description colours come from the configured header style; fillHolder sets
		// them again on every bind.
		if (holder.summary != null) {
			holder.summary.setTextColor(AppContainer.getInstance().getConfig().getConfig().getHeaderStyle().getRowDesc());
		}
		if (holder.title != null) {
			holder.title.setTextColor(AppContainer.getInstance().getConfig().getConfig().getHeaderStyle().getRowTitle());
		}
		if (holder.pubDate != null) {
			// The publish date uses a fixed resource colour, not the header style.
			holder.pubDate.setTextColor(context.getResources().getColor(R.color.lightgray));
		}
	}

	@Override
	public final void fillHolder(ViewHolder holder, Entity entry) {
		String playableAudioUrl = entry.getPlayableAudioUrl();
		String playableVideoUrl = entry.getPlayableVideoUrl();
		String geoPointLat = entry.getGeoPointLat();
		AppConfig localAppConfig = AppContainer.getInstance().getConfig().getConfig();

		// Each media icon shows only for a non-blank URL and is set GONE otherwise, because a
		// recycled row still carries the previous entry's visibility.
		if (holder.movieIcon != null) {
			if (!StringUtils.isNullOrBlank(playableVideoUrl)) {
				holder.movieIcon.setVisibility(View.VISIBLE);
			} else {
				holder.movieIcon.setVisibility(View.GONE);
			}
		}

		if (holder.audioIcon != null) {
			if (!StringUtils.isNullOrBlank(playableAudioUrl)) {
				holder.audioIcon.setVisibility(View.VISIBLE);
			} else {
				holder.audioIcon.setVisibility(View.GONE);
			}
		}

		if (holder.geoIcon != null) {
			if (!StringUtils.isNullOrBlank(geoPointLat)) {
				holder.geoIcon.setVisibility(View.VISIBLE);
			} else {
				holder.geoIcon.setVisibility(View.GONE);
			}
		}

		if (holder.title != null) {
			holder.title.setText(entry.getTitle());
			holder.title.setTextColor(localAppConfig.getHeaderStyle().getRowTitle());
		}

		if (holder.summary != null) {
			holder.summary.setText(entry.getSummary());
			holder.summary.setTextColor(localAppConfig.getHeaderStyle().getRowDesc());
		}

		// Author and date are set GONE when absent, so an empty field takes no space in the row.
		if (holder.authorName != null) {
			if (!StringUtils.isNullOrBlank(entry.getAuthorName())) {
				holder.authorName.setVisibility(View.VISIBLE);
				holder.authorName.setTextColor(localAppConfig.getHeaderStyle().getRowTitle());
				holder.authorName.setText(entry.getAuthorName());
			} else {
				holder.authorName.setVisibility(View.GONE);
			}
		}

		if (holder.pubDate != null) {
			if (entry.getPubdate() != null) {
				holder.pubDate.setVisibility(View.VISIBLE);
				holder.pubDate.setText(DateParser.shortDateFormat.format(entry.getPubdate()));
			} else {
				holder.pubDate.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public final ImageView findImageView(View convertView) {
		// The image view is returned separately because FeedAdapter, not this class, decides what
		// image it shows.
		return (ImageView) convertView.findViewById(R.id.entryIcon);
	}
}
