/*
 * Builds an AdUpon ad request URL and loads it into a JavaScript-enabled WebView. createView
 * supplies the WebView, which loadAd then fills. The URL path is assembled from properties, app
 * config, screen width, device id and model, a random number, the app pk, the display name and,
 * when known, the last location. The configured display type decides whether that URL is loaded as
 * the page itself or wrapped in a script tag inside generated HTML. When a listener is given, an
 * AdWebViewClient reports the first finished page.
 */
package com.cyvotia.app510148.ads.adupon;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.ads.AdLoadListener;
import com.cyvotia.app510148.ads.AdViewFactory;
import com.cyvotia.app510148.ads.web.AdWebViewClient;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.config.AppProperties;
import com.cyvotia.app510148.tracking.LoggerModule;
import com.cyvotia.app510148.tracking.LocationModule;

import java.net.URLEncoder;
import java.security.InvalidParameterException;

public final class AdUponViewFactory implements AdViewFactory {

    private final AdUponHelper helper;
    /**
     * Holds the URL built by the latest loadAd call and stays null until loadAd first runs.
     */
    String lastUrl = null;


    /**
     * Constructor.
     */
    public AdUponViewFactory() {
        super();

        this.helper = new AdUponHelper();
    }

    /**
     * Creates the view.
     *
     * @param activity  Used when we are in the context of an activity.
     * @param container - either null or the ViewGroup this view will be added to
     *
     * @return the view.
     */
    @Override
    public final View createView(Activity activity, View container) {
        // A null activity is rejected with InvalidParameterException instead of creating a
        // WebView.
        if(activity == null) {
            throw new InvalidParameterException();
        }
        final WebView webView = new WebView(activity);
        // JavaScript is required because the JS display type loads the ad through a script tag.
        webView.getSettings().setJavaScriptEnabled(true);

        return webView;
    }

    /**
     * Load an ad into the view
     *
     * @param view     The view returned from createView earlier.
     * @param listener Callback
     */
    @Override
    public final void loadAd(View view, AdLoadListener listener) {
        // The view must be the WebView from createView, or this cast throws ClassCastException.
        final WebView webView = (WebView)view;


        final Context context = webView.getContext();

        final AppProperties props = AppContainer.getInstance().getConfig().getConfigManager();
        final AppConfig config = AppContainer.getInstance().getConfig().getConfig();
        StringBuilder url = new StringBuilder();
        // The base comes from the ads.adupon.url property, with the built-in address as the
        // fallback.
        url.append(props.getNonEmptyProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
        final String displayType= config.getAdUponDisplayType();
        // Any non-null display type other than JS, compared case-insensitively, selects f/. A null
        // type or JS selects j/. For example, "frame" gives f/ and "js" gives j/.
        if (null != displayType && !displayType.equalsIgnoreCase("JS")) {
            url.append("f/");
        } else {
            url.append("j/");
        }
        // The network and site ids are appended as returned, so a null property shows up as the
        // text "null".
        url.append(props.getProperty("ads.adupon.network.id"));
        url.append("/");
        url.append(props.getProperty("ads.adupon.site.id"));
        url.append("/");
        url.append("0/");


        DisplayMetrics metrics = AppContainer.getInstance().getDisplayModule().getDisplayMetrics();
        // Widths above 300 pixels request 320x50, and 300 or less request 300x50. For example, 480
        // gives w.320/h.50/ and 300 gives w.300/h.50/.
        if (metrics.widthPixels > 300) {
//            320x50
            url.append("w.320/h.50/");

        } else {
//            300x50
            url.append("w.300/h.50/");

        }

        url.append("d.");
        url.append(Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        url.append("/");

        url.append("mmn.");
        url.append(Build.DEVICE);
        url.append("/");

        url.append("rn.");
        // A fresh random double, such as rn.0.7341..., makes each request URL differ.
        url.append(String.valueOf(Math.random()));

        int pk = config.getPk();
        url.append("/");
        url.append("aid.");
        url.append(String.valueOf(pk));

        // The one-argument encode uses the platform default charset, so "My App" becomes My+App.
        final String displayName = URLEncoder.encode(config.getDisplayName());
        url.append("/");
        url.append("app.");
        url.append(displayName);

        LocationModule locationModule = AppContainer.getInstance().getLocationManager();
        // The lt. and lg. segments are added only when a location module exists and has a last
        // location; otherwise the path ends after app.
        if (locationModule != null) {
            Location l = locationModule.getLastLocation();
            if (null != l) {
                url.append("/");
                url.append("lt.");
                url.append(l.getLatitude());

                url.append("/");
                url.append("lg.");
                url.append(l.getLongitude());
            }
        }
        // A trailing slash always closes the path, giving for example base +
        // j/N/S/0/w.320/h.50/d.ID/mmn.DEV/rn.R/aid.PK/app.NAME/.
        url.append("/");

        lastUrl = url.toString();

        if (webView != null && lastUrl != null) {
            // The debug check avoids building the log string when debug logging is off.
            if (LoggerModule.getLogger().isDebugEnabled()) {
                LoggerModule.getLogger().debug("Loading adupon url [" + lastUrl + "]");
            }

            // Without a listener no AdWebViewClient is set, so no onAdLoaded callback fires and
            // taps are not redirected to an ACTION_VIEW intent.
            if (listener != null) {
                webView.setWebViewClient(new AdWebViewClient(listener, webView.getContext()));
            }

            // Uses the same test as the path choice, so an f/ URL is opened directly and a j/ URL
            // becomes a script source.
            if (null != displayType && !displayType.equalsIgnoreCase("JS")) {
                webView.loadUrl(lastUrl);
            } else {
                StringBuilder adjsData = new StringBuilder();
                adjsData.append("<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\">");
                adjsData.append("<script src=\"").append(lastUrl).append("\"></script>");
                adjsData.append("</div></body></html>");
                // The script sits in a zero-margin centered div and is loaded with an empty base
                // URL and no history URL.
                webView.loadDataWithBaseURL("", adjsData.toString(), "text/html", "utf-8", null);
            }
        }
    }
}
