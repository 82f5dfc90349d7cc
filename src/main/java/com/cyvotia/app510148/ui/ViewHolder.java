/*
 * Plain holder for one feed row, with public fields for its child views, the Entity it shows and
 * that entry's URL.
 */
package com.cyvotia.app510148.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app510148.feed.components.Entity;

public final class ViewHolder {
    public ViewGroup row;
    public TextView title;
    public TextView summary;
    public TextView pubDate;
    public TextView authorName;
    public ImageView imageView;
    public ImageView audioIcon;
    public ImageView movieIcon;
    public ImageView geoIcon;
    public Entity entry;
    /**
     * Defaults to an empty string rather than null.
     */
    public String url = "";

}
