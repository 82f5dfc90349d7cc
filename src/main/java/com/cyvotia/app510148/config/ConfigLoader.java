/*
 * Turns a JSON app config into an AppConfig through a template method. Subclasses supply
 * openStream and closeStream, and the final loadConfig reads the device id, opens the stream, and
 * parses required and then optional keys. It always hands the stream and whatever JSON was parsed
 * back to closeStream. Missing required objects and unparseable numbers abort the load with an
 * exception, while each optional key is read in its own try. loadConfig does not call prepare, so
 * a caller that needs it must invoke it first.
 */
package com.cyvotia.app510148.config;

import android.content.Context;
import android.graphics.Color;
import android.telephony.TelephonyManager;

import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.util.JsonUtil;
import com.cyvotia.app510148.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstraction of the process of loading an AppConfig from some data source.
 */
public abstract class ConfigLoader {
	// Hook for configuring the loader given the current context
	public void prepare(Context context) {
	}

	// Create an input stream for the JSON data we want to load
	abstract public InputStream openStream(Context context) throws IOException;

	// Release the stream and clean up any resources
	abstract public void closeStream(Context context, InputStream is, JSONObject json) throws IOException;

	// Load the JSON data and convert into an AppConfig object
	final public AppConfig loadConfig(Context context) throws IOException, JSONException {
		AppConfig cs = new AppConfig();

		// Reading the device id needs the telephony service and happens before the stream is
		// opened, so a failure here never reaches closeStream.
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		cs.setDeviceId(tm.getDeviceId());

		InputStream is = null;
		JSONObject jsonRoot = null;
		// jsonRoot stays null if openStream or parsing throws, so closeStream implementations must
		// accept a null json as well as a null stream.
		try {
			is = openStream(context);
			jsonRoot = JsonUtil.readJson(is);
			final JSONObject application = jsonRoot.getJSONObject("application");
			cs.setCyvotiaHost(JsonUtil.getStringOrEmpty(jsonRoot, "cyvotia_host").trim());
			// A non-numeric pk throws NumberFormatException, an unchecked exception that passes
			// straight out of loadConfig after closeStream runs.
			cs.setPk(Integer.parseInt(JsonUtil.getStringOrEmpty(application, "pk").trim()));
			cs.setDisplayName(JsonUtil.getStringOrEmpty(application, "display_name").trim());
			cs.setVersion(JsonUtil.getStringOrEmpty(application, "version_no").trim());
			cs.setUser(JsonUtil.getStringOrEmpty(application, "user").trim());
			// An absent or null socialize_enabled gives false, overriding AppConfig's default of
			// true; a present non-boolean value throws JSONException.
			cs
					.setSocialEnabled(application.has("socialize_enabled") == false
							|| application.isNull("socialize_enabled") ? false : application
							.getBoolean("socialize_enabled"));

			cs.setConsumerKey(getOptionalString(application, "socialize_consumer_key"));
			cs.setConsumerSecret(getOptionalString(application, "socialize_consumer_secret"));

			// Scans every auth entry; only entries whose fields.company parses to 1 set the
			// third-party key. With several such entries the last one wins, and a null or missing
			// key there sets null.
			if (jsonRoot.has("third_party_auths") &&
					jsonRoot.isNull("third_party_auths") == false) {
				final JSONArray auths = jsonRoot.getJSONArray("third_party_auths");
				if (auths.length() > 0) {
					for (int i = 0; i < auths.length(); i++) {
						final JSONObject jsonAuth = auths.getJSONObject(i);
						if (jsonAuth.has("fields") && jsonAuth.isNull("fields") == false) {
							final JSONObject auth = jsonAuth.getJSONObject("fields");
							if (auth.has("company") && auth.isNull("company") == false) {
								final String company = JsonUtil.getStringOrEmpty(auth, "company").trim();
								if (company.length() > 0) {
									// A non-numeric company string throws NumberFormatException
									// and ends the whole load.
									switch (Integer.parseInt(company)) {
									case 1:
										cs.setThirdPartyKey(getOptionalString(auth, "key"));
										break;
									}
								}
							}
						}
					}
				}
			}

			// get the configuration blob
			final JSONObject configuration = jsonRoot.getJSONObject("configuration");
			cs.setHeaderStyle(parseHeaderStyle(configuration));

			// optional fields
			try {
				// Each optional key gets its own try, so a JSONException leaves only that field at
				// its default and the rest still load; for example, a missing login leaves login
				// false.
				cs.setSplashUrl(JsonUtil.getStringOrEmpty(application, "splash_url"));
			} catch (JSONException ignored) {
			}
			try {
				cs.setAdTag(JsonUtil.getStringOrEmpty(configuration, "ad_tag"));
			} catch (JSONException ignored) {
			}
			try {
				cs.setAdType(JsonUtil.getStringOrEmpty(configuration, "ad_type"));
			} catch (JSONException ignored) {
			}
			try {
				cs.setAdUponDisplayType(JsonUtil.getStringOrEmpty(application, "adupon_display_type"));
			} catch (JSONException ignored) {
			}
			try {
				cs.setLogin(configuration.getBoolean("login"));
			} catch (JSONException ignored) {
			}
			try {
				cs.setLoginUrl(JsonUtil.getStringOrEmpty(configuration, "login_url"));
			} catch (JSONException ignored) {
			}
			try {
				cs.setAllowUntrustedSsl(application.getBoolean("allow_untrusted_ssl_certificates"));
			} catch (JSONException ignored) {
			}
			try {
				cs.setUrbanAirshipAppKey(JsonUtil.getStringOrEmpty(application, "urbanairship_app_key"));
			} catch (JSONException ignored) {
			}
			try {
				cs.setUrbanAirshipAppSecret(JsonUtil.getStringOrEmpty(application, "urbanairship_app_secret"));
			} catch (JSONException ignored) {
			}

			// Always round out with the build PK
			final JSONObject build = jsonRoot.getJSONObject("build");
			// The build object and its pk are required; if either is missing, JSONException is
			// thrown even though the optional fields were already set.
			cs.setBuildPk(build.getString("pk").trim());

			// parse out modules
			Map modules = parseModules(jsonRoot);
			cs.setModules(modules);

			// The first module in config order becomes primary; with no modules, primaryModule
			// stays null.
			if (modules.size() > 0) {
				cs.setPrimaryModule((ModuleInfo) modules.values().iterator().next());
			}
		}
		finally {
			closeStream(context, is, jsonRoot);
		}

		return cs;
	}

	/**
	 * Returns null for an absent key or a JSON null, otherwise the value as a string.
	 */
	private static String getOptionalString(final JSONObject json, String name)
			throws JSONException {
		String value = null;
		if (json.has(name) && !json.isNull(name)) {
			value = json.getString(name);
		}
		return value;
	}

	private static HeaderStyle parseHeaderStyle(final JSONObject configuration)
			throws JSONException {

		HeaderStyle hs = new HeaderStyle();

		// Each colour combines three decimal strings with Color.rgb at full alpha; for example,
		// header_bg_red "255", green "0" and blue "0" give 0xFFFF0000.
		hs.setHeaderBg(
				Color.rgb(
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_bg_red")
								.trim()),
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_bg_green")
								.trim()),
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_bg_blue")
								.trim())));
		hs.setHeaderTitleBg(
				Color.rgb(
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_title_bg_red")
								.trim()),
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_title_bg_green").trim()),
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "header_title_bg_blue").trim())));
		hs.setSectionHeaderBg(
				Color.rgb(
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "section_header_bg_red").trim()),
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "section_header_bg_green").trim()),
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "section_header_bg_blue").trim())));
		hs.setRowDesc(
				Color.rgb(
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_desc_red").trim()),
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_desc_green").trim()),
						Integer.parseInt(JsonUtil.getStringOrEmpty(configuration, "row_desc_blue")
								.trim())));

		final int rowTitleRed = Integer.parseInt(JsonUtil
				.getStringOrEmpty(configuration, "row_title_red").trim());
		final int rowTitleGreen = Integer.parseInt(JsonUtil
				.getStringOrEmpty(configuration, "row_title_green").trim());
		final int rowTitleBlue = Integer.parseInt(JsonUtil
				.getStringOrEmpty(configuration, "row_title_blue").trim());
		hs.setRowTitle(Color.rgb(rowTitleRed, rowTitleGreen, rowTitleBlue));

		// sets the explicit row title color string on the HeaderStyle object
		final String colorString = "rgb("
				+ rowTitleRed + ","
				+ rowTitleGreen + ","
				+ rowTitleBlue + ")";
		hs.setColorString(colorString);

		// decide to use header image OR header text from the HeaderStyle object
		boolean headerImage = false;
		String imageUrl = null;
		try {
			imageUrl = JsonUtil.getStringOrEmpty(configuration, "header_image");
		} catch (JSONException ignored) {
		}
		// A missing, unreadable or blank header_image leaves useHeaderImage false, so the text
		// title is used.
		if (StringUtils.isNullOrBlank(imageUrl) == false) {
			headerImage = true;
			hs.setHeaderImage(imageUrl);
		}
		hs.setUseHeaderImage(headerImage);

		return hs;

	}

	/**
	 * Each module entry is parsed in its own try, so a malformed entry is reported and skipped
	 * rather than failing the load; the modules array itself is required.
	 */
	private static Map parseModules(final JSONObject jsonRoot) throws JSONException {
		JSONArray moduleArray = jsonRoot.getJSONArray("modules");

		int moduleCount = moduleArray.length();

		Map modules = new LinkedHashMap();

		for (int i = 0; i < moduleCount; i++) {
			try {
				JSONObject moduleObj = moduleArray.getJSONObject(i);
				moduleObj = moduleObj.getJSONObject("fields");

				String name = getOptionalValue(moduleObj, "name");
				String url = getOptionalValue(moduleObj, "url");
				String type = getOptionalValue(moduleObj, "type");
				String cssSnippet = getOptionalValue(moduleObj, "css_snippet");
				String jsSnippet = getOptionalValue(moduleObj, "js_snippet");
				String icon = getOptionalValue(moduleObj, "icon");

				// lets get name for icon, only need the last element in the split
				String splitIcon = null;
				// An entry without an icon key leaves icon null, so this call throws and the entry
				// is reported and skipped. For "images/icons/news.png" the kept name is
				// "news.png", and an icon with no slash is kept whole.
				final String[] parts = icon.toString().split("/");
				if (parts.length > 0) {
					splitIcon = parts[parts.length - 1];
					splitIcon = splitIcon.substring(0, splitIcon.length());
				}

				ModuleInfo info = new ModuleInfo();
				info.setIcon(splitIcon);
				info.setUrl(url);
				info.setName(name);
				info.setType(type);
				info.setCssSnippet(cssSnippet);
				info.setJsSnippet(jsSnippet);

				// Keyed by url, so a later module with the same url replaces the earlier one's
				// value but keeps its original position in the map.
				modules.put(info.getUrl(), info);
			}
			catch (Exception e) {
				ErrorReporter.report(e);
			}
		}

		return modules;
	}

	private static String getOptionalValue(final JSONObject jsonObject,
			final String key) {
		if (jsonObject != null) {
			try {
				// Non-string values come back through toString, so a number 5 becomes "5" and a
				// JSON null, read as JSONObject.NULL, becomes the string "null"; a missing key or
				// null object gives null.
				final Object obj = jsonObject.get(key);
				if (obj != null) {
					return obj.toString();
				}
			}
			catch (JSONException e) {
				// do nothing
			}
		}

		return null;
	}
}
