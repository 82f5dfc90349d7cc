package com.cyvotia.app510148.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Config loader that simply loads the JSON data from an asset file stored in the APK.
 */
public class AssetConfigSource extends ConfigLoader {
    /**
     * Asset names are relative to the APK assets root.
     */
    private String assetName;

    public AssetConfigSource(String assetName) {
        this.assetName = assetName;
    }

    @Override
    public InputStream openStream(Context context) throws IOException {
        return context.getAssets().open(assetName);
    }

    @Override
    public void closeStream(Context context, InputStream is, JSONObject json) throws IOException {
        // is can be null when openStream threw, because loadConfig still calls this from its
        // finally block.
        if (is != null) {
            is.close();
        }
    }

    protected final String getAssetName() {
        return assetName;
    }

}
