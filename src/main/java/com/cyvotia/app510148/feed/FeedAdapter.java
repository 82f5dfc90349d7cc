/*
 * Base list adapter for feed entities: it serves an Entity list to a list view, reuses row views
 * through a ViewHolder stored in the view tag, and leaves layout and binding to the subclass
 * template methods. For each row it shows a cached thumbnail or full image of adequate size.
 * Otherwise it asks the image cache to load each missing URL once, passing the progress callback.
 * requestedUrls remembers those requests until clearRequested empties it. The enabled and busy
 * flags are only stored here for callers to set and read.
 */
package com.cyvotia.app510148.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.image.cache.ImageCacheRef;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.ui.ViewHolder;
import com.cyvotia.app510148.util.IntPair;
import com.cyvotia.app510148.util.StringUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class FeedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Feed feed;
	private String feedUrl;

	protected Context context;

	private boolean enabled = true;
	private boolean busy;
	/**
	 * Handed to every image cache load; DefaultFeedAdapter passes its ImageLoadListener here.
	 */
	private ProgressCallback callback;
	/**
	 * URLs already sent to the image cache, so a row bound again does not request the same image
	 * twice.
	 */
	private Set requestedUrls = null;

	private List entities;

	public FeedAdapter(Context context, ProgressCallback callback) {
		this.inflater = LayoutInflater.from(context);
		this.busy = false;
		this.callback = callback;
		this.requestedUrls = new TreeSet();
		this.context = context;
	}

	public final List getEntities() {
		return this.entities;
	}

	public final void setEntities(List entities) {
		this.entities = entities;
	}

	@Override
	public int getCount() {
		// A null list counts as empty until setEntities is called.
		return this.entities == null ? 0 : this.entities.size();
	}

	@Override
	public Object getItem(int position) {
		return this.entities == null ? null : (Entity) this.entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an entity's id changes whenever the list changes.
		return position;
	}

	public final void clearRequested() {
		LoggerModule.getLogger().info ("Adapter reset");
		if (requestedUrls != null) {
			requestedUrls.clear();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// This assumes entities is non-null, unlike getCount; a list view only asks for positions
		// below getCount, so with a null list it makes no calls.
		Entity entry = (Entity) this.entities.get(position);

		// The view and its holder are built only once; recycled views bring their holder back
		// through the tag.
		if (convertView == null) {
			convertView = createView(inflater);

			holder = new ViewHolder();

			bindHolder(convertView, holder);

			holder.imageView = findImageView(convertView);
			// The image view stays hidden until a usable cached image is found below.
			holder.imageView.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.entry = entry;

		// A binding error is reported and swallowed so one bad entry does not break the list;
		// image handling still runs.
		try {
			fillHolder(holder, entry);
		} catch (Exception e) {
			ErrorReporter.report (e);
		}

		String thumbNailUrl = entry.getThumbnailUrl();
		String imageUrl = entry.getImageUrl();

		ImageCacheRef ref = null;
		// The thumbnail is preferred; the full image is tried only when no usable thumbnail is
		// cached.
		if (!StringUtils.isNullOrBlank(thumbNailUrl)) {
			LoggerModule.getLogger().debug("Feed entry has thumbnail [" + thumbNailUrl + "]");
			ref = loadCachedImage(thumbNailUrl);
		}

		if (ref == null && !StringUtils.isNullOrBlank(imageUrl)) {
			LoggerModule.getLogger().debug("Feed entry has image [" + imageUrl + "]");
			ref = loadCachedImage(imageUrl);
		}
		// Clearing first removes the image a recycled row showed for its previous entry.
		holder.imageView.setImageBitmap(null);
		holder.imageView.setVisibility(View.GONE);

		if (ref != null) {
			holder.imageView.setImageDrawable(ref.getDrawable());
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			// Both URLs may be requested in one pass; each is added to requestedUrls before
			// loading, so later binds skip it.
			if (!StringUtils.isBlank(thumbNailUrl) && !requestedUrls.contains(thumbNailUrl)) {
				LoggerModule.getLogger().debug("No image for [" + thumbNailUrl + "]. Requesting...");
				requestedUrls.add(thumbNailUrl);
				AppContainer.getInstance().getImageModule().getImageCache().load(thumbNailUrl, callback);
			}

			if (!StringUtils.isBlank(imageUrl) && !requestedUrls.contains(imageUrl)) {
				LoggerModule.getLogger().debug("No image for [" + imageUrl + "]. Requesting...");
				requestedUrls.add(imageUrl);
				AppContainer.getInstance().getImageModule().getImageCache().load(imageUrl, callback);
			}
		}

		return convertView;
	}

	/**
	 * Returns the cached reference for url only when it is usable, else null. A recycled drawable
	 * is rejected and its URL removed from requestedUrls, so the next bind requests it again. A
	 * live reference is also rejected when width plus height is under 100: 40x50 sums to 90 and is
	 * dropped, while 60x50 sums to 110 and is kept.
	 */
	private ImageCacheRef loadCachedImage(String url) {
		boolean appropriate;
		ImageCacheRef ref = (ImageCacheRef) AppContainer.getInstance().getImageModule().getImageCache().get(url);

		// A null ref or a null drawable passes this check; only a recycled drawable fails it.
		if ((ref == null) || (ref.getDrawable() == null) || (!ref.getDrawable().isRecycled())) {
			appropriate = true;
		} else {
			appropriate = false;
			requestedUrls.remove(url);
		}

		if (appropriate && ref != null) {
			IntPair dimens = ref.getDimensions();
			int w = dimens.first;
			int h = dimens.second;
			appropriate &= (w + h >= 100);

			if (!appropriate) {
				LoggerModule.getLogger().debug("image is too small [" + (w + h) + "], ");
				ref = null;
			}
		}

		return ref;
	}

	/**
	 * enabled and busy are read and written under the adapter's monitor, except in isBusy.
	 */
	public final synchronized boolean isEnabled() {
		return enabled;
	}

	protected final synchronized void setEnabled(boolean active) {
		this.enabled = active;
	}

	/**
	 * markBusy and markIdle only set the flag; the adapter reads it nowhere but in isBusy.
	 */
	public final synchronized void markBusy() {
		this.busy = true;
	}

	public final synchronized void markIdle() {
		this.busy = false;
	}

	public final boolean isBusy() {
		return busy;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final String getFeedUrl() {
		return feedUrl;
	}

	public final void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	/*******************************************************************
	 *******************************************************************
	 ********* Template method support
	 ********
	 ********
	 *******************************************************************
	 *******************************************************************/

	public abstract View createView(LayoutInflater inflater);

	/**
	 * Must return a non-null view, since getView hides it immediately.
	 */
	public abstract ImageView findImageView(View convertView);

	/**
	 * Called once per newly created row view, before findImageView, to cache child views in the
	 * holder.
	 */
	public abstract void bindHolder(View convertView, ViewHolder holder);

	/**
	 * Called on every bind; getView reports any exception thrown here instead of propagating it.
	 */
	public abstract void fillHolder(ViewHolder holder, Entity entry);

}
