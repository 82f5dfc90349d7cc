/*
 * Hosts the app's main screen: a sliding section drawer whose handle shows a refresh image or a
 * progress spinner, an optional ad banner, an album grid and a feed list. onCreate initializes the
 * container and database and wires the click and drawer listeners. It then opens either the last
 * recorded action or the configured primary module through the action module. Each lifecycle
 * callback forwards to the container and then to the database module, reporting errors instead of
 * throwing. Base-handler messages update the drawer text or go to the feed handler module, and
 * refreshFeed reloads whichever feed is current.
 */
package com.cyvotia.app510148.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.album.AlbumItemClickListener;
import com.cyvotia.app510148.config.AppConfig;
import com.cyvotia.app510148.config.ModuleInfo;
import com.cyvotia.app510148.feed.FeedLoader;
import com.cyvotia.app510148.feed.click.FeedItemClickListener;
import com.cyvotia.app510148.feed.loader.FeedLoadCallback;
import com.cyvotia.app510148.history.HistoryEntry;
import com.cyvotia.app510148.logging.ErrorReporter;
import com.cyvotia.app510148.sections.SectionClickListener;
import com.cyvotia.app510148.sections.SectionListSetup;
import com.cyvotia.app510148.tracking.ViewNavigator;
import com.cyvotia.app510148.ui.CustomImageView;
import com.cyvotia.app510148.util.NetworkUtil;
import com.cyvotia.app510148.util.DisplayUtil;
import com.cyvotia.app510148.util.ErrorDialog;
import com.cyvotia.app510148.util.StringUtils;

public class MainActivity extends BaseActivity {
    private TextView sliderText;
	/**
	 * This is null when ads are disabled or after onDestroy; refreshFeed and onDestroy check it
	 * before use.
	 */
	View adView;

    /**
     * onCreate replaces this with the pixel equivalent of 50 dp, so the default only holds if
     * onCreate fails before that point.
     */
    int peekHeight = 50;

    // visible area of the refresh image, grown by 4 pixels on each side
    static void updateRefreshRect(CustomImageView view, Rect rect) {
        view.getGlobalVisibleRect(rect);
        rect.inset(-4, -4);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try {
            setContentView(R.layout.main);

    		AppContainer.getInstance().init(this);
    		AppContainer.getInstance().getDatabaseModule().init(this);

    		peekHeight = DisplayUtil.dpToPx(50);

    		AppConfig appConfig = AppContainer.getInstance().getConfig().getConfig();
    		
    		appConfig.getHeaderStyle().applyHeader(this, appConfig.getDisplayName());
    		
    		LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_marker);
            CustomImageView refreshImage = (CustomImageView) findViewById(R.id.slider_refresh);
            final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);

            // The layout, touch, open and close listeners all receive this one Rect instance.
            final Rect canvasRect = new Rect();
            refreshImage.setOnLayoutListener(new MainLayoutListener(this, refreshImage, canvasRect));
            slider.setOnTouchListener(new MainSliderTouchListener(this, canvasRect));

            slider.setOnDrawerOpenListener(new MainDrawerOpenListener(this, refreshImage, canvasRect));
            slider.setOnDrawerCloseListener(new MainDrawerCloseListener(this, refreshImage, canvasRect));

            sliderText = (TextView) findViewById(R.id.slider_text);

    		//add a banner if ads are enabled
            if (AppContainer.getInstance().getAdManager().isAdsEnabled()) {
            	// The ad view is created before the SectionClickListener below, which receives it;
            	// when ads are off, that listener gets null.
            	adView = AppContainer.getInstance().getAdManager().createAdView(this, adLayout);
        		MainViewAddCallback callback = new MainViewAddCallback(this, adLayout);
            	AppContainer.getInstance().getAdManager().showAd(adView, callback);
            }

        	GridView grid = (GridView) findViewById(R.id.albumview);
            grid.setOnItemClickListener(new AlbumItemClickListener(this));

            ListView list = (ListView) findViewById(R.id.feedview);
            list.setOnItemClickListener(new FeedItemClickListener(this));

            SectionListSetup.bindSectionList(this, new SectionClickListener(this, adView));
        	
            // The spinner replaces the refresh image before the feed is opened below.
            showProgress();

			// A recorded last action takes precedence; otherwise the primary module is opened with
			// a view id that ViewNavigator derives from its type.
			if (AppContainer.getInstance().getActionModule().getLastAction() != null) {
				HistoryEntry pushDetails = AppContainer.getInstance().getActionModule().getLastAction();
				AppContainer.getInstance().getActionModule().open(this, pushDetails.url, pushDetails.title, pushDetails.position);
			} else {
	        	ModuleInfo moduleInfo = AppContainer.getInstance().getConfig().getConfig().getPrimaryModule();

	        	int viewId = ViewNavigator.getViewId(moduleInfo.getType());
				AppContainer.getInstance().getActionModule().open(this, moduleInfo.getUrl(), moduleInfo.getName(), viewId);
			}

        } catch (Exception e) {
			// Errors are only reported, so the activity stays open with whatever was set up before
			// the failure.
			ErrorReporter.report(e);
        }

    }

    @Override
    protected final void handleMessage(Message msg) {
        // Code 10099 carries drawer text under the "text" key, and blank text leaves the current
        // label unchanged; every other code goes to the feed handler module.
        if (msg.what == 10099) {
			Bundle data = msg.getData();
            String extra = data.getString("text");
            if (!StringUtils.isBlank(extra)) {
            	sliderText.setText(extra);
            }
        } else {
        	AppContainer.getInstance().getFeedHandlerModule().dispatch(this, msg);
        }
    }

    @Override
    protected void onDestroy() {
		try {
	        // The database module is torn down before the container, and a failure in either is
	        // reported while super.onDestroy still runs.
	        AppContainer.getInstance().getDatabaseModule().destroy(this);
			AppContainer.getInstance().destroy(this);
			if (adView != null) {
				ViewGroup parent = (ViewGroup) adView.getParent();
				// The banner is detached, and a WebView banner destroyed, only when it still has a
				// parent; the field is cleared either way.
				if (parent != null) {
					parent.removeView(adView);
					if (adView instanceof WebView) {
						((WebView) adView).destroy();
					}
				}
				adView = null;
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		
        super.onDestroy();
    }

    @Override
    protected void onPause() {
  		// As in onResume, onStart and onStop, the container is notified before the database
  		// module, and super is called outside the try so that an error cannot skip it.
  		try {
			AppContainer.getInstance().pause(this);
			AppContainer.getInstance().getDatabaseModule().pause(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onPause();
    }

    @Override
    protected void onResume() {
 		try {
 			AppContainer.getInstance().resume(this);
			AppContainer.getInstance().getDatabaseModule().resume(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
		super.onResume();
    }

    @Override
    protected void onStart() {
    	try {
    		AppContainer.getInstance().start(this);
			AppContainer.getInstance().getDatabaseModule().start(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
        super.onStart();
    }

    @Override
    protected void onStop() {
        try {
        	AppContainer.getInstance().stop(this);
            AppContainer.getInstance().getDatabaseModule().stop(this);
        } catch (Exception e) {
			ErrorReporter.report(e);
		}
        super.onStop();
    }

    //closes the section drawer; the default back handling runs only if the action module does not take it
    @Override
    public void onBackPressed() {
    	final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
    	// Closing the drawer does not consume the key; the action module is still asked to go
    	// back.
    	if (slider != null && slider.isOpened()) {
    		slider.animateClose();
    	}
    	
    	if (!AppContainer.getInstance().getActionModule().goBack(this)) {
    		super.onBackPressed();
    	}
    }

    // a section tapped in the html screen's list comes back as RESULT_FIRST_USER plus its position
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode >= RESULT_FIRST_USER) {
    		// RESULT_FIRST_USER is 1, so a result code of 4 selects position 3; performItemClick
    		// gets a null view and uses the position as the row id. Lower codes, including
    		// RESULT_OK and RESULT_CANCELED, are ignored.
    		int position = resultCode - RESULT_FIRST_USER;
    		((ListView) findViewById(R.id.section_list)).performItemClick(null, position, position);
    	}
    }

    // context menu for right menu button
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu, menu);
        return true;
    }

    @Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
    	// Both arguments are replaced with 0, so every transition requested through this activity
    	// becomes none.
    	super.overridePendingTransition(0,0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The sections item opens the drawer and counts as handled even when the drawer is
            // missing from the layout.
            case R.id.mnu_sections:
            	final SlidingDrawer slider = (SlidingDrawer) findViewById(R.id.slider);
            	if (slider != null) {
            		slider.animateOpen();
            	}
                handled = true;
                break;
            case R.id.mnu_refresh:
                refreshFeed();
                handled = true;
                break;
        }

        return handled;
    }

    final void refreshFeed() {
        // Without a network, only an error dialog is shown; the spinner and the ad are left
        // untouched.
        boolean hasNetwork = NetworkUtil.isNetworkAvailable(this);
        if (hasNetwork) {
            showProgress();
            String startUrl;
            String title;
            if (AppContainer.getInstance().getActionModule().getLastAction() != null) {
            	HistoryEntry details = AppContainer.getInstance().getActionModule().getLastAction();
            	startUrl = details.url;
            	title = details.title;
            } else {
            	ModuleInfo startInfo = AppContainer.getInstance().getConfig().getConfig().getPrimaryModule();
            	startUrl = startInfo.getUrl();
            	title = startInfo.getName();
            }

            // The module is looked up by the current URL in the config's module map, and its type
            // selects the target view.
            ModuleInfo moduleInfo = (ModuleInfo) AppContainer.getInstance().getConfig().getConfig().getModules().get(startUrl);

            FeedLoadCallback loadListener;
            // "album" modules load into the grid with code 10003, and any other type loads into
            // the list with 10001; both pass 10007 and false for the remaining arguments.
            if (moduleInfo.getType().equals("album")) {
            	loadListener = new FeedLoadCallback(this, startUrl, title, R.id.albumview, 10003, 10007, false);
            } else {
            	loadListener = new FeedLoadCallback(this, startUrl, title, R.id.feedview, 10001, 10007, false);
            }
            FeedLoader.getInstance().refreshFeed(this, startUrl, loadListener);

            //reload the banner along with the feed
            if (adView != null) {
            	// The banner is reloaded with no callback.
            	AppContainer.getInstance().getAdManager().showAd(adView, null);
            }
            
        } else {
            ErrorDialog.showErrorDialog(this, "No Internet Connection");
        }
    }

    private final void showProgress() {
    	View refreshView = findViewById(R.id.slider_refresh);
    	View progressView = findViewById(R.id.slider_progress);
    	progressView.setVisibility(View.VISIBLE);
    	// GONE rather than INVISIBLE means the refresh image takes no layout space while the
    	// progress view shows.
    	refreshView.setVisibility(View.GONE);
    }

}
