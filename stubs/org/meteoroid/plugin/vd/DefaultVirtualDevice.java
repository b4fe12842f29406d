/*
 * Stand-in for the MIDP runtime's virtual device plug-in: the device's screen widget.
 */
package org.meteoroid.plugin.vd;

public class DefaultVirtualDevice {

    private final ScreenWidget screenWidget = new ScreenWidget();

    public ScreenWidget getScreenWidget() {
        return screenWidget;
    }
}
