/*
 * Runs one LoadRequest as an AsyncTask: the item's load result is stored on the item and passed to
 * onComplete on the background thread, then onProgress gets it on the main thread.
 */
package com.cyvotia.app510148.cache.loader;

import android.os.AsyncTask;

import com.cyvotia.app510148.logging.ErrorReporter;

public final class LoadTask extends AsyncTask<LoadRequest, Integer, Integer> {
    private LoadRequest request;


    @Override
    protected final Integer doInBackground(final LoadRequest... request) {
        return load(request);
    }

    @Override
    protected final void onPostExecute(final Integer result) {

        if (request != null && request.getCallback() != null) {
            request.getCallback().onProgress(request.getItem(), result);
        }
    }

    private Integer load(final LoadRequest... args) {
        Integer result;

        try {
            request = args[0];

            result = request.getItem().load(request.getContext(), request.getCallback());
            request.getItem().setResult(result);

            // notify if any interested Views are waiting
            if (request.getCallback() != null) {
                request.getCallback().onComplete(request.getItem(), result);
            }


        } catch (final Exception e) {
            // On any exception the item's result is left unchanged and onComplete is skipped, but
            // this fixed code still reaches onProgress.
            ErrorReporter.report(e);
            result = 268435712;
        }

        return result;
    }
}
