// Stand-in for the Socialize library (com.socialize.ui.actionbar): the content view with a bar under it.
package com.socialize.ui.actionbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;

/**
 * Wraps the content view and shows the entity's name in a plain bar below it. Keeps the entity
 * and the entity loader it was given.
 */
public class ActionBarView extends LinearLayout {

    public final Entity entity;
    public final SocializeEntityLoader entityLoader;

    public ActionBarView(Activity activity, int contentLayoutId, Entity entity, ActionBarOptions options,
            SocializeEntityLoader entityLoader) {
        super(activity);
        this.entity = entity;
        this.entityLoader = entityLoader;
        setOrientation(VERTICAL);
        View content = LayoutInflater.from(activity).inflate(contentLayoutId, this, false);
        // The bar added under the content is only a text view with the entity's name, while the
        // library's bar holds like, comment and share buttons.
        addView(content, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1f));
        TextView bar = new TextView(activity);
        bar.setText(entity.getDisplayName());
        addView(bar, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
