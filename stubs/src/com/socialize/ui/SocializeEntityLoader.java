// Stand-in for the Socialize library (com.socialize.ui): what Socialize calls to open an entity.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {

    boolean canLoad(Context context, Entity entity);

    void loadEntity(Activity activity, Entity entity);
}
