/*
 * Progress callback for image loads. On completion it posts message 10004 to the handler of the
 * owning BaseActivity. Progress and message events are ignored, and errors go to ErrorReporter.
 */
package com.cyvotia.app510148.image.listener;

import android.content.Context;

import com.cyvotia.app510148.activity.BaseActivity;
import com.cyvotia.app510148.callback.ProgressCallback;
import com.cyvotia.app510148.logging.ErrorReporter;

public final class ImageLoadListener implements ProgressCallback {

    private Context context;

    public ImageLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onProgress(Object returnValue, Integer status) {

    }

    @Override
    public final void onComplete(Object returnValue, Integer status) {
        // A context that is not a BaseActivity gets no notification. returnValue and status are
        // never passed on, only the bare message code.
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            activity.getHandler().sendEmptyMessage(10004);
        }
    }

    @Override
    public final void onMessage(String message) {
    }

    @Override
    public final void onError(Exception exception, Integer status) {
        ErrorReporter.report(exception);
    }
}
