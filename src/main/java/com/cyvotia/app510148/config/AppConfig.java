/*
 * Holds the settings that ConfigLoader reads from the app's JSON config, plus the device id, for
 * the rest of the app to read through getters. Most setters are protected, which in this final
 * class limits them to the config package, so the loader fills those values. The social,
 * third-party, version and user setters are public and can be changed later. Fields keep their
 * defaults when the loader skips an optional key or fails to read it.
 */
package com.cyvotia.app510148.config;

import java.util.Map;

public final class AppConfig {
	// our data
	private HeaderStyle headerStyle;
	/**
	 * First entry of modules in insertion order, or null when the config lists no modules.
	 */
	private ModuleInfo primaryModule;
	/**
	 * Raw map from module url to ModuleInfo, built as a LinkedHashMap by ConfigLoader so iteration
	 * follows the config's module order.
	 */
	private Map modules;

	// app data
	private String displayName;
	/**
	 * Application pk from the config; ConfigLoader parses it from a string, so a non-numeric value
	 * fails the whole load.
	 */
	private int pk;
	/**
	 * Starts empty rather than null; the loader replaces it with the trimmed build pk.
	 */
	private String buildPk = "";
	/**
	 * Taken from TelephonyManager.getDeviceId() before the JSON is read.
	 */
	private String deviceId;
	private String cyvotiaHost;
	private String splashUrl;
	private String consumerKey;
	/**
	 * Defaults to true, but ConfigLoader sets it false when socialize_enabled is absent or null.
	 */
	private boolean socialEnabled = true;
	private String consumerSecret;
	private String version;
	private String user;
	private String adTag;
	/**
	 * Stays false unless configuration.login is a readable boolean.
	 */
	private boolean login;
	private String loginUrl;
	private boolean allowUntrustedSsl;

	private String thirdPartyKey;

	private String adType;
	private String adUponDisplayType;

	private String urbanAirshipAppKey;
	private String urbanAirshipAppSecret;

	public HeaderStyle getHeaderStyle() {
		return headerStyle;
	}

	protected void setHeaderStyle(HeaderStyle headerStyle) {
		this.headerStyle = headerStyle;
	}

	public ModuleInfo getPrimaryModule() {
		return primaryModule;
	}

	protected void setPrimaryModule(ModuleInfo primaryModule) {
		this.primaryModule = primaryModule;
	}

	public String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getPk() {
		return pk;
	}

	protected void setPk(int pk) {
		this.pk = pk;
	}

	public String getBuildPk() {
		return this.buildPk;
	}

	protected void setBuildPk(String buildPk) {
		this.buildPk = buildPk;
	}

	public String getDeviceId() {
		return deviceId;
	}

	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCyvotiaHost() {
		return cyvotiaHost;
	}

	protected void setCyvotiaHost(String cyvotiaHost) {
		this.cyvotiaHost = cyvotiaHost;
	}

	public String getAdType() {
		return adType;
	}

	protected void setAdType(String adType) {
		this.adType = adType;
	}

	public String getAdTag() {
		return adTag;
	}

	protected void setAdTag(String adTag) {
		this.adTag = adTag;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Boolean getLogin() {
		return login;
	}

	protected void setLogin(boolean login) {
		this.login = login;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	protected void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	/**
	 * Also boxed from a primitive; false unless the config sets allow_untrusted_ssl_certificates
	 * to a readable true.
	 */
	public Boolean getAllowUntrustedSsl() {
		return allowUntrustedSsl;
	}

	protected void setAllowUntrustedSsl(boolean allowUntrustedSsl) {
		this.allowUntrustedSsl = allowUntrustedSsl;
	}

	public Map getModules() {
		return modules;
	}

	protected void setModules(Map modules) {
		this.modules = modules;
	}

	public String getSplashUrl() {
		return splashUrl;
	}

	/**
	 * @param splashUrl the splashUrl to set
	 */
	protected void setSplashUrl(String splashUrl) {
		this.splashUrl = splashUrl;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	/**
	 * @param socialKey the socialKey to set
	 */
	public void setConsumerKey(String socialKey) {
		this.consumerKey = socialKey;
	}

	/**
	 * @return the socialSecret
	 */
	public String getConsumerSecret() {
		return consumerSecret;
	}

	/**
	 * @param socialSecret the socialSecret to set
	 */
	public void setConsumerSecret(String socialSecret) {
		this.consumerSecret = socialSecret;
	}

	public String getThirdPartyKey() {
		return thirdPartyKey;
	}

	public void setThirdPartyKey(String thirdPartyKey) {
		this.thirdPartyKey = thirdPartyKey;
	}

	public boolean getSocialEnabled() {
		return socialEnabled;
	}

	public void setSocialEnabled(boolean socialEnabled) {
		this.socialEnabled = socialEnabled;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

    public String getAdUponDisplayType() {
        return adUponDisplayType;
    }

    protected void setAdUponDisplayType(String adUponDisplayType) {
        this.adUponDisplayType = adUponDisplayType;
    }

    public String getUrbanAirshipAppKey() {
        return urbanAirshipAppKey;
    }

    protected void setUrbanAirshipAppKey(String urbanAirshipAppKey) {
        this.urbanAirshipAppKey = urbanAirshipAppKey;
    }

    public String getUrbanAirshipAppSecret() {
        return urbanAirshipAppSecret;
    }

    protected void setUrbanAirshipAppSecret(String urbanAirshipAppSecret) {
        this.urbanAirshipAppSecret = urbanAirshipAppSecret;
    }
}
