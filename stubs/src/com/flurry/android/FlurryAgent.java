// Stand-in for the Flurry analytics library (com.flurry.android): records the calls in static fields.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

    public static int sessionsOpened;
    public static int sessionsClosed;
    public static String apiKey;
    /** Event names, and the parameters of the last event. */
    public static final List<String> events = new ArrayList<String>();
    public static Map lastEventParams;
    /** One entry per error: "class: message". */
    public static final List<String> errors = new ArrayList<String>();

    public static void a() {
    }

    /**
     * Only counts the call and keeps the key, while the real agent starts a reporting session.
     */
    public static void onStartSession(Context context, String key) {
        sessionsOpened++;
        apiKey = key;
    }

    public static void onEndSession(Context context) {
        sessionsClosed++;
    }

    public static void logEvent(String eventId, Map parameters) {
        events.add(eventId);
        lastEventParams = parameters;
    }

    public static void onError(String message, String trace, String errorClass) {
        errors.add(errorClass + ": " + message);
    }
}
