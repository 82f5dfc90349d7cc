// Stand-in for the Socialize library (com.socialize.ui.actionbar): options of the action bar.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

    public void setAddScrollView(boolean addScrollView) {
    }
}
