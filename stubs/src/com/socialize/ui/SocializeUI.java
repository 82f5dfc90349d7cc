// Stand-in for the Socialize library (com.socialize.ui): shows the action bar around a content view.
package com.socialize.ui;

import android.app.Activity;
import android.view.View;

import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.socialize.ui.actionbar.ActionBarView;

public class SocializeUI {

    /**
     * The loader is made from the class named by the "socialize.entity.loader" property, if any.
     * The app passes no listener.
     */
    public View showActionBar(Activity activity, int contentLayoutId, Entity entity, ActionBarOptions options,
            Object listener) {
        SocializeEntityLoader loader = null;
        String loaderClass = Socialize.getSocialize().getConfig().getProperty("socialize.entity.loader");
        if (loaderClass != null) {
            try {
                loader = (SocializeEntityLoader) Class.forName(loaderClass).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot make entity loader " + loaderClass, e);
            }
        }
        return new ActionBarView(activity, contentLayoutId, entity, options, loader);
    }
}
