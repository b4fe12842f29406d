/*
 * Base for titled screens: sets the title when built and answers showMenu by opening the
 * activity's options menu.
 */
package com.a.a.ui;

import org.meteoroid.core.ActivityHost;

public abstract class Screen extends Displayable {

    public Screen(String title) {
        this.setTitle(title);
    }

    @Override
    public boolean showMenu() {
        // opens the options menu manually
        ActivityHost.getActivity().openOptionsMenu();
        return true;
    }

}
