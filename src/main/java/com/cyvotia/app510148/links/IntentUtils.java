/*
 * Opens a URL with the platform VIEW action: openUrl starts the intent that buildViewIntent
 * resolves, and returns whether it started one.
 */
package com.cyvotia.app510148.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils {
    public static boolean openUrl(final Context context, final String url) {
        final Intent i = buildViewIntent(context, url);
        final boolean started = i != null;
        if (started) {
            context.startActivity(i);
        }
        return started;
    }

    public static Intent buildViewIntent(final Context context, final String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        // A null result means no installed activity handles the URI, so openUrl then returns false
        // without starting anything.
        return intent.resolveActivity(context.getPackageManager()) == null ? null : intent;
    }
}
