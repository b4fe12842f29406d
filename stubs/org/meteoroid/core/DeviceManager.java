/*
 * Stand-in for the MIDP runtime's device registry.
 */
package org.meteoroid.core;

import org.meteoroid.plugin.device.MIDPDevice;

public class DeviceManager {

    public static Object device = new MIDPDevice();
}
