/*
 * Delivers sessions to an analytics host with one HTTP GET each. configure must run before send:
 * it either builds two URLs, one for download sessions and one for all other sessions, or turns
 * sending off. send picks the URL by session type and reports whether delivery succeeded, which
 * tells the caller whether to keep the session for another try.
 */
package com.cyvotia.app510148.session.local;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.session.Session;
import com.cyvotia.app510148.session.SessionSender;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.util.DigestUtil;
import com.cyvotia.app510148.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

public final class HttpSessionSender implements SessionSender {
    private boolean enabled = true;
    private String sessionUrl;
    private String downloadUrl;

    /**
     * Disabled when the session.enabled preference is off or the cyvotia host is blank. In that
     * case send() returns true with no request, so sessions count as delivered and are not resent.
     */
    public final void configure() {
        final AppConfig appconf = AppContainer.getInstance().getConfig().getConfig();
        if (!AppContainer.getInstance().getConfig().getConfigManager().getBooleanProperty("session.enabled") || StringUtils.isNullOrBlank(appconf.getCyvotiaHost())) {
            this.enabled = false;
        } else {
            final String deviceId = appconf.getDeviceId();
            final int pk = appconf.getPk();
            final String buildPk = appconf.getBuildPk();
            // The k parameter is the uppercased MD5 hex of the fixed prefix, the device id and pk
            // joined as strings; for pk 42 the digest input is the prefix, then the device id,
            // then "42".
            final String k = DigestUtil.md5("SALT_PLACEHOLDER" + deviceId + pk).toUpperCase();
            // The cyvotia host is the URL root. The path comes from preferences, with the literal
            // as default, followed by the same query for both URLs.
            this.downloadUrl = appconf.getCyvotiaHost() + AppContainer.getInstance().getConfig().getConfigManager().getPropertyOrDefault("download.url.root", "/analytics/log_application_new_user") + "?udid=" + deviceId + "&app=" + pk + "&build=" + buildPk + "&k=" + k;
            this.sessionUrl = appconf.getCyvotiaHost() + AppContainer.getInstance().getConfig().getConfigManager().getPropertyOrDefault("session.url.root", "/analytics/log_application_session") + "?udid=" + deviceId + "&app=" + pk + "&build=" + buildPk + "&k=" + k;
        }
    }

    @Override
    public final boolean send(final Session session) {
        boolean r = true;
        if (this.enabled) {
            DefaultHttpClient client = null;
            try {
                client = new DefaultHttpClient();
                String url = this.sessionUrl;
                // DOWNLOAD sessions go to the download URL; every other type, which can only be
                // OPEN, goes to the session URL.
                switch (session.getType()) {
                    case DOWNLOAD:
                        url = this.downloadUrl;
                        break;
                    default:
                        url = this.sessionUrl;
                }
                LoggerModule.getLogger().info("Calling session api [" + url + "]");
                final HttpResponse response = client.execute(new HttpGet(url));
                final Integer responseCode = response.getStatusLine().getStatusCode();
                // Only status 200 counts as delivered. Any other status, including other 2xx
                // codes, returns false, so the session is kept for resending.
                if (responseCode == HttpStatus.SC_OK) {
                    r =  true;
                } else {
                    LoggerModule.getLogger().warn("Session api responded with [" + responseCode + "].  Session will be queued");
                    r = false;
                }
            } catch (IOException e) {
                // A network failure is not turned into false; the IOException reaches the caller
                // wrapped in an unchecked RuntimeException.
                throw new RuntimeException(e);
            } finally {
                // Shutting down the connection manager releases the client's connections after
                // every request, whether it succeeded or not.
                client.getConnectionManager().shutdown();
            }
        }
        return r;
    }
}
