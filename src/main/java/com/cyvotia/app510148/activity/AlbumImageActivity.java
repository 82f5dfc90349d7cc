/*
 * Shows one album image full screen beneath a social bar built from the intent's "url", "feed_url"
 * and "caption" extras. onCreate wraps the layout, hands the flipper, image view and caption view
 * to an ImageLoadHandler, and asks the shared image cache to load the url with an
 * AlbumImageLoadCallback bound to this activity. Messages with code 10002 that arrive through the
 * base handler go to that handler's handle method, and onDestroy recycles its drawable.
 */
package com.cyvotia.app510148.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app510148.AppContainer;
import com.cyvotia.app510148.R;
import com.cyvotia.app510148.thumbnail.callback.AlbumImageLoadCallback;
import com.cyvotia.app510148.image.ImageLoadHandler;
import com.cyvotia.app510148.socialize.SocializeBar;
import com.cyvotia.app510148.tracking.LoggerModule;

public class AlbumImageActivity extends BaseActivity {
    private ImageLoadHandler presenter;
    private AlbumImageLoadCallback listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //hide the status bar since the content takes up the entire screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String url = getIntent().getExtras().getString("url");
        String originUrl = getIntent().getExtras().getString("feed_url");
        String caption = getIntent().getExtras().getString("caption");

        // setContentView receives the view returned here rather than the raw layout id, and the
        // findViewById calls below search that returned tree.
        View mainwindow = SocializeBar.showSocialBar(this, R.layout.album_image_view, originUrl, url, caption);
        setContentView(mainwindow);

        ViewFlipper contentFlipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
        ImageView albumImage = (ImageView) findViewById(R.id.album_image);
        TextView albumCaption = (TextView) findViewById(R.id.album_caption);

        // Child 0 is shown before any load starts; the flipper is then handed to ImageLoadHandler
        // along with the image and caption views.
        contentFlipper.setDisplayedChild(0);
		if (presenter != null) {
			LoggerModule.getLogger().info("Disposing image");
			presenter.recycleDrawable();
		}
        presenter = new ImageLoadHandler(contentFlipper, albumImage, albumCaption, url, caption);
		listener = new AlbumImageLoadCallback(this);
		AppContainer.getInstance().getImageModule().getImageCache().load(url, listener);
    }

    @Override
    protected final void handleMessage(Message msg) {
        // Only code 10002 is acted on; every other code is ignored.
        switch (msg.what) {
            case 10002:
                presenter.handle(this, msg);
                break;
        }
    }

	@Override
	protected void onDestroy() {
		if (presenter != null) {
			LoggerModule.getLogger().info("Disposing image");
			presenter.recycleDrawable();
		}
		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When this is the only activity in its task, Back starts MainActivity and finishes
            // this one instead of leaving the app; otherwise the default key handling runs.
            if (isTaskRoot()) {
                Intent main = new Intent(this, MainActivity.class);
                startActivity(main);
                finish();
                handled = true;
            }
        }

        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
