/*
 * Process-wide key/value settings read once from the bundled app.conf asset, with typed getters
 * that fall back to defaults when a key is missing. Until load has run, every getter returns its
 * default.
 */
package com.cyvotia.app510148.config;

import android.content.Context;

import com.cyvotia.app510148.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class AppProperties {
    private static final AppProperties instance = new AppProperties();

    private final Properties properties = new Properties();
    private boolean loaded = false;

    public static final AppProperties getInstance() {
        return instance;
    }

    /**
     * A value judged blank by StringUtils.isBlank counts as missing; the result is the same as
     * getNonEmptyProperty.
     */
    public String getPropertyOrDefault(final String key, final String defaultValue) {
        String value = properties.getProperty(key);
        return !StringUtils.isBlank(value) ? value : defaultValue;
    }

    public String getProperty(final String key) {
        return properties.getProperty(key);
    }

    public String getNonEmptyProperty(final String key, final String defaultValue) {
        String value = getProperty(key);
        return !StringUtils.isBlank(value) ? value : defaultValue;
    }

    public float getFloatProperty(final String key) {
        String value = getProperty(key);
        // A missing key gives 0; a present but non-numeric value throws NumberFormatException, as
        // in the int and long getters.
        return (value == null) ? 0 : Float.parseFloat(value);
    }

    public int getIntProperty(final String key, final int defaultValue) {
        String value = getProperty(key);
        return (value != null) ? Integer.parseInt(value) : defaultValue;
    }

    public long getLongProperty(final String key, long defaultValue) {
        String value = getProperty(key);
        return (value != null) ? Long.parseLong(value) : defaultValue;
    }

    public boolean getBooleanProperty(final String key) {
        String value = getProperty(key);
        // A missing key gives true; any present value other than "true", ignoring case, gives
        // false.
        return (value == null) ? true : Boolean.parseBoolean(value);
    }

    public synchronized void load(final Context context) throws IOException {
        // The flag is set only after a successful read, so a failed open or parse leaves it false
        // and the next call retries; synchronized keeps two threads from loading at once.
        if (!loaded) {
            InputStream is = null;
            try {
                is = context.getAssets().open("app.conf");
                properties.load(is);
            }
            finally {
                if (is != null) {
                    is.close();
                }
            }
            loaded = true;
        }
    }
}
