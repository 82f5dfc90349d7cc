/*
 * Drives the running app under Robolectric: each test boots through the splash screen into
 * MainActivity with Host's back end, opens the album grid, a feed row or the album image screen,
 * and then checks what the image cache holds. The checks cover loaded ImageCacheRef entries, their
 * files in the storage sink's cache directory with a "_thumb" companion, and the gzip index
 * "image.cache" that is read back at the next start. On the album image screen the flipper's child
 * 1 is the shown image and child 2 the failure view. tearDown resets Host after every test so each
 * one starts afresh.
 */
package com.cyvotia.app510148.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.Host;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.activity.AlbumImageActivity;
import com.cyvotia.app510148.activity.MainActivity;
import com.cyvotia.app510148.activity.SplashActivity;
import com.cyvotia.app510148.config.ModuleInfo;
import com.cyvotia.app510148.feed.components.Entity;
import com.cyvotia.app510148.image.cache.ImageCache;
import com.cyvotia.app510148.image.cache.ImageCacheRef;
import com.cyvotia.app510148.sinks.ExternalCacheDirProvider;
import com.cyvotia.app510148.ui.SafeBitmapDrawable;
import com.cyvotia.app510148.util.Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album section, feed row pictures and the album image screen, with the images of the back
 * end's stand-in going through the image module's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumSectionTest {
    /**
     * Base URL of the images Host serves on its port; tests append file names such as red.png or
     * missing.png to it.
     */
    static final String IMAGES = "http://localhost:" + Host.PORT + "/images/";

    @After
    public void tearDown() {
        // Runs after every test; imageCacheIndexComesBackAtTheNextStart also calls Host.reset
        // mid-test before starting the app a second time.
        Host.reset();
    }

    /**
     * Starts the back end, runs the splash activity and returns the MainActivity that Host.follow
     * waits up to 15000 ms for.
     */
    static MainActivity startApp() throws Exception {
        Host.backend();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Host.follow(MainActivity.class, 15000);
    }

    /** Opens the "Photos" section from the drawer and waits until every cell shows its picture. */
    static GridView openAlbum(MainActivity main) throws Exception {
        ListView sections = (ListView) main.findViewById(R.id.section_list);
        // Clicks every item named "Photos" and keeps scanning after a match; if none matches,
        // nothing opens and the wait below fails after 15000 ms.
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            if ("Photos".equals(((ModuleInfo) sections.getAdapter().getItem(i)).getName())) {
                sections.performItemClick(null, i, i);
            }
        }
        final GridView grid = (GridView) main.findViewById(R.id.albumview);
        // Ready means the adapter is set and exactly four children exist, all visible; any other
        // child count keeps the wait going until it times out.
        assertTrue(Host.idleUntil(() -> {
            if (grid.getAdapter() == null || grid.getChildCount() != 4) {
                return false;
            }
            for (int i = 0; i < 4; i++) {
                if (grid.getChildAt(i).getVisibility() != View.VISIBLE) {
                    return false;
                }
            }
            return true;
        }, 15000));
        return grid;
    }

    /**
     * The cache the running app uses, reached through the AppContainer singleton each time it is
     * called.
     */
    static ImageCache cache() {
        return AppContainer.getInstance().getImageModule().getImageCache();
    }

    static File cacheDir() {
        // Directory where the storage sink keeps cached image files for the application context;
        // image files and the "image.cache" index are expected directly inside it.
        return AppContainer.getInstance().getStorage().getSink().getCachePath(RuntimeEnvironment.getApplication());
    }

    @Test
    public void albumGridShowsEachThumbnailAsItArrives() throws Exception {
        MainActivity main = startApp();
        GridView grid = openAlbum(main);

        // After the section click the main flipper must be showing the album grid itself.
        assertEquals(R.id.albumview, ((ViewFlipper) main.findViewById(R.id.main_content_flipper)).getCurrentView().getId());
        for (int i = 0; i < 4; i++) {
            // The cast also checks the type: a cell holding any other drawable fails with
            // ClassCastException before the recycled check.
            SafeBitmapDrawable drawable = (SafeBitmapDrawable) ((ImageView) grid.getChildAt(i)).getDrawable();
            assertFalse(drawable.isRecycled());
        }
        ImageCacheRef red = (ImageCacheRef) cache().get(IMAGES + "red.png");
        assertTrue(red.isLoaded());
        // The full image file sits directly in the cache directory, and below it both the file and
        // its "_thumb" companion must have content.
        assertEquals(cacheDir(), red.getFile(main).getParentFile());
        assertTrue(red.getFile(main).length() > 0);
        assertTrue(new File(red.getFile(main).getPath() + "_thumb").length() > 0);
    }

    @Test
    public void feedRowShowsItsPictureOnceLoaded() throws Exception {
        MainActivity main = startApp();
        final ListView feed = (ListView) main.findViewById(R.id.feedview);
        // Waits until the feed adapter holds at least one entry before scanning it.
        assertTrue(Host.idleUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0, 15000));
        int found = -1;
        // Stops at the first entry that has a thumbnail url, so found is the lowest such position.
        for (int i = 0; found < 0 && i < feed.getAdapter().getCount(); i++) {
            if (((Entity) feed.getAdapter().getItem(i)).getThumbnailUrl() != null) {
                found = i;
            }
        }
        final int position = found;
        // Scrolled into view as a user would; the row asks for its picture and shows it on 10004.
        feed.setSelection(position);
        assertTrue(Host.idleUntil(() -> {
            // List children are indexed from the first visible row, so for position 7 with first
            // visible position 5 the row is child 2; the row may be null until layout reaches it.
            View row = feed.getChildAt(position - feed.getFirstVisiblePosition());
            return row != null && row.findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE;
        }, 10000));
        ImageView icon = (ImageView) feed.getChildAt(position - feed.getFirstVisiblePosition()).findViewById(R.id.entryIcon);
        assertTrue(icon.getDrawable() instanceof SafeBitmapDrawable);
        String url = ((Entity) feed.getAdapter().getItem(position)).getThumbnailUrl();
        // The row's picture must come from a loaded cache entry for the entry's thumbnail url.
        assertTrue(((ImageCacheRef) cache().get(url)).isLoaded());
    }

    @Test
    public void tappingAThumbnailOpensTheImageWithItsCaption() throws Exception {
        GridView grid = openAlbum(startApp());
        // Clicks the third cell, which Host.follow then expects to open AlbumImageActivity within
        // 5000 ms.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        AlbumImageActivity image = Host.follow(AlbumImageActivity.class, 5000);
        final ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
        // Child 0 is the state before any result, so the wait ends on either the image or the
        // failure view.
        assertTrue(Host.idleUntil(() -> flipper.getDisplayedChild() != 0, 5000));

        // Child 1 is the image; the caption and the 64 by 48 bitmap belong to the third album
        // item.
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("Blue sea", ((TextView) image.findViewById(R.id.album_caption)).getText().toString());
        SafeBitmapDrawable full = (SafeBitmapDrawable) ((ImageView) image.findViewById(R.id.album_image)).getDrawable();
        assertEquals(64, full.getBitmap().getWidth());
        assertEquals(48, full.getBitmap().getHeight());
    }

    @Test
    public void imageThatCannotBeHadShowsTheFailureView() throws Exception {
        MainActivity main = startApp();
        // Opens the image screen directly with an intent for a url the back end does not serve,
        // bypassing the grid.
        Intent intent = new Intent(main, AlbumImageActivity.class);
        intent.putExtra("url", IMAGES + "missing.png");
        intent.putExtra("caption", "Missing");
        AlbumImageActivity image = Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
        final ViewFlipper flipper = (ViewFlipper) image.findViewById(R.id.album_content_flipper);
        assertTrue(Host.idleUntil(() -> flipper.getDisplayedChild() != 0, 10000));

        // Child 2 is the failure view.
        assertEquals(2, flipper.getDisplayedChild());
    }

    @Test
    public void itemWithoutImageShowsTheFailureViewNotThePreviousImage() throws Exception {
        MainActivity main = startApp();
        Intent intent = new Intent(main, AlbumImageActivity.class);
        intent.putExtra("url", IMAGES + "red.png");
        // A first screen shows red.png, so an image has been loaded and displayed before the
        // url-less one opens.
        final ViewFlipper shown = (ViewFlipper) Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get().findViewById(R.id.album_content_flipper);
        assertTrue(Host.idleUntil(() -> shown.getDisplayedChild() == 1, 10000));

        // An album item with a thumbnail only is opened with no image url.
        intent.putExtra("url", (String) null);
        // The same intent with its url cleared; the new screen must end on the failure view
        // instead of the red image shown earlier.
        final ViewFlipper flipper = (ViewFlipper) Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get().findViewById(R.id.album_content_flipper);
        assertTrue(Host.idleUntil(() -> flipper.getDisplayedChild() != 0, 10000));
        assertEquals(2, flipper.getDisplayedChild());
    }

    @Test
    public void imageCacheIndexComesBackAtTheNextStart() throws Exception {
        openAlbum(startApp());
        String red = IMAGES + "red.png";
        String green = IMAGES + "green.png";
        // Load times recorded before the restart tell afterwards whether an entry was reused from
        // its files or fetched again.
        Object redLoadedAt = ((ImageCacheRef) cache().get(red)).toMap().get("lastTimeLoadedFromProvider");
        Object greenLoadedAt = ((ImageCacheRef) cache().get(green)).toMap().get("lastTimeLoadedFromProvider");
        // The path is taken before Host.reset because cacheDir goes through the current
        // AppContainer.
        File index = new File(cacheDir(), "image.cache");
        Host.reset();

        // After the reset the index is read as gzip text, and only its first line is needed.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(index))));
        String line = reader.readLine();
        reader.close();
        // The first '|'-separated field of a line, decoded with Codec, names the entry class, here
        // ImageCacheRef.
        assertEquals(ImageCacheRef.class.getName(), Codec.decodeToString(line.split("\\|")[0]));

        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = startApp();
        // The restarted app brings red's key back from the index, but red is not loaded until the
        // album asks for it.
        assertTrue(cache().getKeys().contains(red));
        // Green's files are gone, so only an entry linked to the cache can fetch it again.
        ImageCacheRef greenRef = (ImageCacheRef) cache().get(green);
        assertTrue(greenRef.getFile(app).delete());
        assertTrue(new File(greenRef.getFile(app).getPath() + "_thumb").delete());
        assertFalse(((ImageCacheRef) cache().get(red)).isLoaded());
        openAlbum(main);

        // Red's unchanged load time shows it came from its files; green's changed time and its
        // file existing again show it was fetched anew.
        assertEquals(redLoadedAt, ((ImageCacheRef) cache().get(red)).toMap().get("lastTimeLoadedFromProvider"));
        assertNotEquals(greenLoadedAt, greenRef.toMap().get("lastTimeLoadedFromProvider"));
        assertTrue(greenRef.getFile(app).exists());
    }

    @Test
    public void corruptIndexIsPurgedAndTheAlbumStillLoads() throws Exception {
        // An unreadable index is written to the external cache directory before the app starts;
        // the start must delete it and the album must still fill.
        File index = new File(new ExternalCacheDirProvider().getCachePath(RuntimeEnvironment.getApplication()), "image.cache");
        FileOutputStream out = new FileOutputStream(index);
        out.write("not an index\n".getBytes());
        out.close();
        MainActivity main = startApp();
        assertFalse(index.exists());
        openAlbum(main);
    }
}
