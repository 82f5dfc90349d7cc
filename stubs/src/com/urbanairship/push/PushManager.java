// Stand-in for the Urban Airship push library (com.urbanairship.push): records that push was enabled.
package com.urbanairship.push;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    /** True once enablePush was called. */
    public static boolean pushEnabled;

    private final PushPreferences preferences = new PushPreferences();

    /**
     * Only sets the flag, while the library starts registering the device for push here.
     */
    public static void enablePush() {
        pushEnabled = true;
    }

    public static PushManager shared() {
        return INSTANCE;
    }

    public PushPreferences getPreferences() {
        return preferences;
    }
}
