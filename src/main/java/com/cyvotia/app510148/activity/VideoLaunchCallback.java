/*
 * Opens the video player screen for one entity. The url argument is ignored, and the entity's
 * playable video URL goes in as the "url" extra.
 */
package com.cyvotia.app510148.activity;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.links.UrlHandler;

final class VideoLaunchCallback implements UrlHandler {
    final WebViewActivity activity;

    private Entity entity;
    private Context context;

    public VideoLaunchCallback(WebViewActivity activity, Context context, Entity entity) {
        this.activity = activity;
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void handle(String url) {
            Intent videoIntent = new Intent(context, VideoViewActivityNew.class);
            videoIntent.putExtra("url", entity.getPlayableVideoUrl());
            activity.startActivity(videoIntent);
    }
}
