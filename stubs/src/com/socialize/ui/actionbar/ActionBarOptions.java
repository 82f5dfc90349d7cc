// Stand-in for the Socialize library (com.socialize.ui.actionbar): options of the action bar.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

    public boolean addScrollView = true;

    public void setAddScrollView(boolean addScrollView) {
        this.addScrollView = addScrollView;
    }
}
