// Stand-in for the Urban Airship push library (com.urbanairship): the options the app sets before take-off.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

    public String transport;
    public String productionAppKey;
    public String productionAppSecret;
    public boolean iapEnabled;
    public boolean inProduction;

    /**
     * Returns blank options, while the library reads them from airshipconfig.properties in the
     * app's assets.
     */
    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        return new AirshipConfigOptions();
    }
}
