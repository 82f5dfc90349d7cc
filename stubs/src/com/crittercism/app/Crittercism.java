// Stand-in for the Crittercism crash-reporting library (com.crittercism.app): records the calls in static fields.
package com.crittercism.app;

import android.content.Context;

import org.json.JSONObject;

public class Crittercism {

    public static Context context;
    public static JSONObject metadata;

    /**
     * Keeps only the context and ignores the id, key and secret, while the real library starts
     * crash reporting here.
     */
    public static void init(Context ctx, String id, String appKey, String appSecret) {
        context = ctx;
    }

    public static void setMetadata(JSONObject data) {
        metadata = data;
    }
}
