/*
 * Stand-in for the MIDP runtime's device registry: the device and the virtual device (its screen).
 */
package org.meteoroid.core;

import org.meteoroid.plugin.device.MIDPDevice;
import org.meteoroid.plugin.vd.DefaultVirtualDevice;

public class DeviceManager {

    public static Object device = new MIDPDevice();

    public static Object virtualDevice = new DefaultVirtualDevice();
}
