// Stand-in for the Urban Airship push library (com.urbanairship): records the take-off.
package com.urbanairship;

import android.app.Application;

public class UAirship {

    /** The application and options of the last takeOff, null before it. */
    public static Application application;
    public static AirshipConfigOptions options;

    /**
     * Only records the arguments, while the library starts its services here.
     */
    public static void takeOff(Application app, AirshipConfigOptions airshipConfigOptions) {
        application = app;
        options = airshipConfigOptions;
    }
}
