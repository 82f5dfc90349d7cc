/*
 * Boots the app in Robolectric against the local BackendServer and prints what the main screen
 * ends up showing. The back end must be up before SplashActivity runs. Host.follow then starts
 * each activity the splash screen asks for until MainActivity is reached. The main looper is idled
 * until the feed list has rows. Only after that are the header, drawer, section and row texts read
 * out of the live views.
 */
package com.cyvotia.app510148;

import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app510148.activity.MainActivity;
import com.cyvotia.app510148.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the back end's stand-in and the app from its launcher, then prints what the main screen shows.
 * Run with: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // Started before the splash screen so that its first feed request finds the server
        // listening.
        Host.backend();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // follow consumes the queued start intents in order, so any screen between splash and main
        // is run too.
        final MainActivity main = Host.follow(MainActivity.class, 15000);
        final ListView feed = (ListView) main.findViewById(R.id.feedview);
        // The feed loads in the background, so the adapter may still be null or empty when
        // MainActivity is first up.
        Host.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0, 15000);

        System.out.println("Header: " + text(main, R.id.titletext));
        System.out.println("Drawer: " + text(main, R.id.slider_text));
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row, so each section is inflated on
            // its own rather than read from the visible list.
            System.out.println("Section: " + text(sections.getAdapter().getView(i, null, sections), R.id.sectionName));
        }
        // The adapter is checked again on every pass because it can be swapped while rows are
        // printed.
        for (int i = 0; feed.getAdapter() != null && i < feed.getAdapter().getCount(); i++) {
            android.view.View row = feed.getAdapter().getView(i, null, feed);
            System.out.println("Row: " + text(row, R.id.entryTitle) + " | " + text(row, R.id.entryDescription)
                    + " | " + text(row, R.id.authorName) + " | " + text(row, R.id.pubDate));
        }
    }

    /**
     * Accepts either an Activity or a row View and returns "(none)" when the id is missing or is
     * not a TextView, so one absent field does not stop the printout.
     */
    private static String text(Object holder, int id) {
        android.view.View view = holder instanceof android.app.Activity
                ? ((android.app.Activity) holder).findViewById(id) : ((android.view.View) holder).findViewById(id);
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "(none)";
    }
}
