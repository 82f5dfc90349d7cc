/*
 * Opens the map screen for one entity, passing its latitude, longitude and title as the "lat",
 * "long" and "caption" extras.
 */
package com.cyvotia.app510148.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.links.UrlHandler;

final class MapLaunchCallback implements UrlHandler {
    final WebViewActivity activity;

    private Entity entity;
    private Context context;

    public MapLaunchCallback(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void handle(String url) {
            Intent mapIntent = new Intent(context, MapViewActivity.class);
            mapIntent.putExtra("lat", entity.getGeoPointLat());
            mapIntent.putExtra("long", entity.getGeoPointLong());
            mapIntent.putExtra("caption", entity.getTitle());
            activity.startActivity(mapIntent);
    }
}
