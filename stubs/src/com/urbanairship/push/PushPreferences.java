// Stand-in for the Urban Airship push library (com.urbanairship.push): the push preferences.
package com.urbanairship.push;

public class PushPreferences {

    /** No push server registers the device here, so there is no push id. */
    public String getPushId() {
        return null;
    }
}
