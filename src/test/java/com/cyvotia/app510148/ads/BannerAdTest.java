/*
 * Checks which banner the main and PhoneGap screens put into ad_marker for each ad_type. main()
 * turns ads and the live config on, rewrites chosen string values in the bundled config.json and
 * serves the result at /config/510148. It then destroys the loaded config so the new main screen
 * reads it anew. settled() waits for the feed load to end. banner() counts only a single visible
 * child of ad_marker, so a view that is present but not yet shown counts as no banner. Tests that
 * call main() twice run Host.reset() in between.
 */
package com.cyvotia.app510148.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.MainActivity;
import com.cyvotia.app510148.phonegap.PhoneGapTabActivity;
import com.millennialmedia.android.MMAdView;

import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The banner of the main and html screens, per ads.enabled (app.conf) and ad_type (config.json). */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Starts the main screen with ads.enabled on and a live config whose configuration values are as given. */
    private static MainActivity main(String... config) throws Exception {
        // Both properties are set before the config is destroyed and the activity built, so the
        // fresh load sees them.
        Host.setProperty("ads.enabled", "true");
        Host.setProperty("config.live.enabled", "true");
        // With \A as the delimiter, the Scanner returns the whole asset as one token.
        String json = new Scanner(RuntimeEnvironment.getApplication().getAssets().open("config.json"), "UTF-8").useDelimiter("\\A").next();
        // Arguments come in key and value pairs, so an odd count throws. replaceFirst changes only
        // the first "key": "..." string value: ("ad_type", "debug") turns "ad_type": "x" into
        // "ad_type": "debug", and a key written with other spacing is left as it was.
        for (int i = 0; i < config.length; i += 2) {
            json = json.replaceFirst("\"" + config[i] + "\": \"[^\"]*\"", "\"" + config[i] + "\": \"" + config[i + 1] + "\"");
        }
        Host.backend().override("/config/510148", json.getBytes("UTF-8"));
        // the application loaded the config at its start: the main screen loads it anew
        AppContainer.getInstance().getConfig().destroy(RuntimeEnvironment.getApplication());
        return settled(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Runs the looper until the main screen's feed load has ended, so that no load outlives the test. */
    private static MainActivity settled(final MainActivity main) throws Exception {
        // The handle's progress indicator turning GONE marks the end of the feed load.
        assertTrue(Host.idleUntil(() -> main.findViewById(R.id.slider_progress).getVisibility() == View.GONE, 10000));
        return main;
    }

    /** The banner the screen shows in ad_marker, or null. */
    private static View banner(Activity screen) {
        ViewGroup marker = (ViewGroup) screen.findViewById(R.id.ad_marker);
        // Null when the marker is hidden or holds anything other than exactly one child.
        return marker.getVisibility() == View.VISIBLE && marker.getChildCount() == 1 ? marker.getChildAt(0) : null;
    }

    /**
     * Passes a null view, which suffices for a click listener that uses only the position.
     */
    private static void tap(Activity screen, int position) {
        ((ListView) screen.findViewById(R.id.section_list)).performItemClick(null, position, position);
    }

    @Test
    public void debugBannerShowsOnTheMainAndHtmlScreens() throws Exception {
        MainActivity main = main("ad_type", "debug");
        ImageView ad = (ImageView) banner(main);
        assertEquals(R.drawable.banner, shadowOf(ad.getDrawable()).getCreatedFromResId());
        // the content makes room for the banner above the drawer handle: 50dp + 50dp
        assertEquals(100, ((FrameLayout.LayoutParams) main.findViewById(R.id.main_content_flipper).getLayoutParams()).bottomMargin);

        // Position 5 opens the PhoneGap screen, which must show the same debug banner.
        tap(main, 5);
        PhoneGapTabActivity web = Host.follow(PhoneGapTabActivity.class, 5000);
        ad = (ImageView) banner(web);
        assertEquals(R.drawable.banner, shadowOf(ad.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void customTagShowsOnceLoadedAndItsLinkOpensOutside() throws Exception {
        MainActivity main = main("ad_type", "custom");
        // adView is read by reflection, since the test needs the WebView even before it is placed
        // in the marker.
        WebView ad = ReflectionHelpers.getField(main, "adView");
        assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(ad).getLastLoadedUrl());
        // The tag is loaded but not shown until its page has finished loading.
        assertNull(banner(main));
        shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
        assertSame(ad, banner(main));

        String tag = new Scanner(main.getAssets().open("custom_ad_tag.html"), "UTF-8").useDelimiter("\\A").next();
        // The greedy leading pattern makes this pick the last href in the tag file, not the first.
        String link = tag.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        // Returning true means the WebView does not follow the link; instead the link is started
        // as an ACTION_VIEW intent.
        assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, link));
        Intent out = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(link, out.getDataString());
    }

    @Test
    public void aduponLoadsTheProxyUrlAsScriptOrAsPage() throws Exception {
        String proxy = "http://localhost:8510/ping/adupon/";
        MainActivity main = main("ad_type", "adupon");
        WebView ad = ReflectionHelpers.getField(main, "adView");
        // The default display type loads a page holding a script tag from the j/ path, sized
        // w.320/h.50, with the app name encoded as CyvoTia+Sample.
        String page = shadowOf(ad).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<script src=\"" + proxy + "j/0/0/0/w.320/h.50/"));
        assertTrue(page, page.contains("/aid.510148/app.CyvoTia+Sample/\"></script>"));
        assertNull(banner(main));
        shadowOf(ad).getWebViewClient().onPageFinished(ad, "");
        assertSame(ad, banner(main));

        Host.reset();
        // IFRAME loads the proxy URL itself from the f/ path instead of wrapping it in a page.
        main = main("ad_type", "adupon", "adupon_display_type", "IFRAME");
        ad = ReflectionHelpers.getField(main, "adView");
        String url = shadowOf(ad).getLastLoadedUrl();
        assertTrue(url, url.startsWith(proxy + "f/0/0/0/w.320/h.50/") && url.endsWith("/aid.510148/app.CyvoTia+Sample/"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void millennialViewGetsTheApidAndSize() throws Exception {
        MainActivity main = main("ad_type", "millennial", "ad_tag", "apid-1");
        MMAdView ad = (MMAdView) banner(main);
        // The default ad_tag is replaced by apid-1, which must reach the view unchanged.
        assertEquals("apid-1", ad.apid);
        assertEquals("MMBannerAdBottom", ad.adType);
        // in pixels on a 1.5 density screen: the screen's 480 and 53dp
        assertEquals("480", ad.extras.get("width"));
        // At density 1.5, 53dp is 79.5 pixels, cut down to 79.
        assertEquals("79", ad.extras.get("height"));
        // One ad request for one screen load.
        assertEquals(1, ad.adCalls);
    }

    @Test
    public void openingASectionClosesTheAdAndRefreshReloadsIt() throws Exception {
        MainActivity main = main("ad_type", "millennial");
        MMAdView ad = (MMAdView) banner(main);
        // Opening a section records a Blog action and hides the banner.
        tap(main, 1);
        assertEquals("Blog", AppContainer.getInstance().getActionModule().getLastAction().title);
        assertEquals(View.GONE, ad.getVisibility());

        // The blog load must end before the refresh, which shows the same banner again and makes a
        // second ad request.
        settled(main);
        shadowOf(main).clickMenuItem(R.id.mnu_refresh);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertSame(ad, banner(main));
        assertEquals(2, ad.adCalls);
        // The last wait keeps the refresh's load from running past the test.
        settled(main);
    }

    @Test
    public void noBannerWhenAdsAreOffOrHaveNoTypeOrNoConnection() throws Exception {
        // the shipped app.conf has ads.enabled=false
        assertNull(banner(settled(Robolectric.buildActivity(MainActivity.class).setup().get())));
        // Each case starts from a reset: empty type, unknown type, then debug with no active
        // network.
        Host.reset();
        assertNull(banner(main("ad_type", "")));
        Host.reset();
        assertNull(banner(main("ad_type", "unknown")));
        Host.reset();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(banner(main("ad_type", "debug")));
    }
}
