/*
 * Turns loader events for one UI feed or album load into Handler messages for the activity.
 * onComplete picks a message code from the result flags and posts the url, section, view ids and
 * result. On success it also posts the section or feed title as slider text. onMessage posts
 * status text and onError posts localized error text. cancel(), called by FeedLoader when a newer
 * load starts, makes later onComplete and onMessage calls do nothing.
 */
package com.cyvotia.app510148.feed.loader;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.cache.ResultMessages;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.feed.components.Feed;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.StringUtils;

/**
 * Callback for loading a feed when the UI needs to be updated
 */
public final class FeedLoadCallback implements ProgressCallback {
    private String url;
    private String section;
    private int view;
    private int sectionView;
    private int successWhat;
    private int errorWhat;
    private BaseActivity activity;
    private boolean cancelled = false;
    private boolean popOnFailure;


    public FeedLoadCallback(BaseActivity baseActivity, String feedUrl, String section, int viewId,
            int successMessageWhat, int errorMessageWhat, boolean popOnFailure) {
        activity = baseActivity;
        this.section = section;
        url = feedUrl;
        view = viewId;
        // Always the slider layout; FeedLoadedHandler looks up the refresh and progress controls
        // inside it.
        sectionView = R.id.slider;
        successWhat = successMessageWhat;
        errorWhat = errorMessageWhat;
        this.popOnFailure = popOnFailure;
    }

    public void cancel() {
        this.cancelled = true;
    }

    @Override
    public void onComplete(Object obj, Integer resultCode) {
        Feed feed = (Feed) obj;
        if (cancelled) return;
        int what = 10006;
        // Exact match only. This code fails the success mask below (0x10001110 & 0x11000000 =
        // 0x10000000), so 10008 is kept for it.
        if (resultCode == 268439824) {
            what = 10008;
        }

        // Success means bit 24 set and bit 28 clear. For example, 0x01000000 passes, while
        // 268435457 (0x10000001) masks to 0x10000000 and fails.
        if ((resultCode & 0x11000000) == 0x1000000) {
            what = successWhat;
        } else {
            LoggerModule.getLogger().warn("Feed load failed with error [" + ResultMessages.getResultName(resultCode) + "]");
            if (popOnFailure) {
                AppContainer.getInstance().getActionModule().popLastAction();
            }
        }

        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("section", section);
        data.putInt("view", view);
        data.putInt("section_view", sectionView);
        data.putInt("result", resultCode);
        Message feedMessage = new Message();
        feedMessage.setData(data);
        feedMessage.what = what;
        // Sent before the title message, so the handler receives the load result first.
        activity.getHandler().sendMessage(feedMessage);

        if ((resultCode & 0x11000000) == 0x1000000) {
            Bundle textData = new Bundle();
            String sectionTitle = section;
            // With a blank section the feed title is used, so feed must be non-null for a
            // successful result.
            if (StringUtils.isBlank(section)) {
                sectionTitle = feed.getTitle();
            }
            textData.putString("text", sectionTitle);
            Message sliderMessage = new Message();
            sliderMessage.setData(textData);
            sliderMessage.what = 10099;
            activity.getHandler().sendMessage(sliderMessage);
        }
        return;
    }

    @Override
    public void onMessage(String message) {
        if (cancelled) return;
        Bundle bundle = new Bundle();
        bundle.putString("text", message);
        Message sliderMessage = new Message();
        sliderMessage.setData(bundle);
        sliderMessage.what = 10099;
        activity.getHandler().sendMessage(sliderMessage);
    }

    @Override
    public void onError(Exception exception, Integer resultCode) {
        // Status text goes out first, then the error message; the error bundle carries only text
        // and result, with no url or view ids.
        onMessage("Error");
        ErrorReporter.report(exception);
        
		Message errorMessage = new Message();
		errorMessage.what = errorWhat;

		Bundle data = new Bundle();
		data.putString("text", ResultMessages.getLocalizedResult(activity, resultCode));
		data.putInt("result", resultCode);
		errorMessage.setData(data);

		activity.getHandler().sendMessage(errorMessage);
    }

    @Override
    public void onProgress(Object partialResult, Integer percentComplete) {

    }
}
