/*
 * Loads the app config from a fresh local copy, a download or the bundled asset, in that order of
 * preference. prepare must run first to build the local path and remote url, and setDownloader
 * must be called before a download is tried. After loadConfig parses a downloaded config,
 * closeStream saves that JSON to the local path for later loads.
 */
package com.cyvotia.app510148.config;

import android.content.Context;

import com.cyvotia.app510148.cache.ResultMessages;
import com.cyvotia.app510148.download.DownloadResult;
import com.cyvotia.app510148.download.Downloader;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.tracking.LoggerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public final class RemoteConfigSource extends AssetConfigSource {
	/**
	 * Zero or a negative value turns off the local copy, so every load downloads; the default is
	 * -1.
	 */
	private long maxAgeMinutes = -1;
	private String baseUrl;
	private String buildId;
	private String remoteUrl;
	private String localPath;
	private Downloader downloader;
	private boolean fetched;

	public RemoteConfigSource(String assetName, String baseUrl, String buildId) {
		super(assetName);
		this.baseUrl = baseUrl;
		this.buildId = buildId;
	}

	@Override
	public void prepare(Context context) {
		super.prepare(context);
		localPath = context.getFilesDir() + System.getProperty("file.separator") + getAssetName();
		remoteUrl = baseUrl
				+ AppProperties.getInstance().getPropertyOrDefault("config.url.root",
						"/app_manager/edit_app/mashup/get_app_config/?build=") + buildId;
	}

	@Override
	public InputStream openStream(Context context) throws IOException {
		InputStream is = null;

		try {
            LoggerModule.getLogger().info("Checking local file path for config: " + localPath);
			File file = new File(localPath);
			// The local copy is used only when its age is under the limit: with maxAgeMinutes 30
			// the limit is 1,800,000 ms, so a file written 10 minutes ago is read.
			if (file.exists() &&
					maxAgeMinutes > 0 &&
					(System.currentTimeMillis() - file.lastModified() <
					(maxAgeMinutes * 60 * 1000))) {
                LoggerModule.getLogger().info("Using local file path for config: " + localPath);
				is = new FileInputStream(file);
			}
			else {
                LoggerModule.getLogger().info("Checking remote file path for config: " + remoteUrl);
				DownloadResult dr = downloader.fetch(remoteUrl, null);
				// Only a status whose masked bits equal this value counts as success; any other
				// status falls back to the bundled asset.
				if ((dr.status & 0x11000000) == 16777216) {
					LoggerModule.getLogger().info("Using remote file path for config: " + remoteUrl);
					is = dr.stream;
					fetched = true;
				}
				else {
					LoggerModule.getLogger().warn("Live config download failed with result ["
                            + ResultMessages.getResultName(dr.status) + "], reverting to default");
					is = super.openStream(context);
				}
			}
		}
		catch (Exception e) {
			// Any exception, such as a missing downloader or unprepared paths, is reported and the
			// bundled asset is opened instead.
			ErrorReporter.report(e);
			is = super.openStream(context);
		}

		return is;
	}

	@Override
	public void closeStream(Context context, InputStream is, JSONObject json)
			throws IOException {
		super.closeStream(context, is, json);

		// Only a fetched config is kept; the kept copy's age counts from its fetch.
		if (json != null && fetched) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(localPath);
				fos.write(json.toString().getBytes());
				fos.flush();
			}
			finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	public void setMaxAgeMinutes(long maxAgeMinutes) {
		this.maxAgeMinutes = maxAgeMinutes;
	}
}
