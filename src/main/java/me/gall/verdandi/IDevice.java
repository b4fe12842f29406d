package me.gall.verdandi;

import me.gall.battle.Listener;

/**
 * Provide the mechinas to register a me.gall.battle.Listener and some
 * other device-dependent info.
 * 
 * This interface is also used like a util. 
 */
public interface IDevice {

	/**
	 * Type codes that tell a JME device from an Android device.
	 */
	public final static int TYPE_JME_DEVICE = 0;
	public final static int TYPE_ANDROID_DEVICE = 1;

	/**
	 * Carrier display names in Chinese; getCarrierName likely returns one of these values.
	 */
	final static String CARRIER_CMCC = "中国移动";
	final static String CARRIER_UNICOM = "中国联通";
	final static String CARRIER_TELECOM = "中国电信";
	final static String CARRIER_OTHER = "其他运营商";
	final static String CARRIER_UNKNOWN = "未知运营商";
	
	/**
	 * Register the listener as the input. 
	 * 
	 * @param l a class which implements Listener
	 */
	public abstract void registerListener(Listener l);
    
    /**
     * Provide a custom device name for leadboard
     * @param deviceName
     */
    public abstract void setDeviceName(String deviceName);
    
    /**
     * Separate from getImei. The id may come from a different source, so the two can differ.
     */
    public abstract String getDeviceId();

	public abstract String getImei();
	
	public abstract String getImsi();

	public abstract String getMacAddress();
	
    /**
     * Get type of network access. 
     * 
     * @return Network type
     */
    public abstract int getNetworkType();

    /**
     * Check if my device is rooted.
     */
    public abstract boolean isRooted();
    
    public abstract String getOsVersion();

    public abstract String getModel();
    
    public abstract String getManufacturer();
    
    public abstract int getScreenWidth();
    
    public abstract int getScreenHeight();
    
    public abstract int getDensityDpi();
    
    public abstract String getCarrierName();
    
    public abstract String getLanguage();

	public abstract String getCountry();
    
    public abstract String getDeviceName();

    /**
     * True when the game service has a logged-in user.
     */
    public abstract boolean isLoggedIn() throws APINotAvailableException;

}
