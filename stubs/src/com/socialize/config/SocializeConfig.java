// Stand-in for the Socialize library (com.socialize.config): the properties as set.
package com.socialize.config;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {

    private final Map<String, String> properties = new HashMap<String, String>();

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    /**
     * Ignored in this stub, whereas the Socialize library stores the key and secret as config
     * properties.
     */
    public void setSocializeCredentials(String consumerKey, String consumerSecret) {
    }

    public void setFacebookAppId(String facebookAppId) {
    }
}
