/*
 * Reports device facts for IDevice by asking the current activity's services on each call: secure
 * settings for the Android ID, TelephonyManager for IMEI, IMSI and the SIM operator, WifiManager
 * for the MAC address, ConnectivityManager for the network, display metrics for screen size and
 * Build for model data. The only state is a registered listener and an optional device name set by
 * callers.
 */
package me.gall.verdandi.impl;

import java.io.File;
import java.util.Locale;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import me.gall.battle.Listener;
import me.gall.verdandi.APIBridge;
import me.gall.verdandi.APINotAvailableException;
import me.gall.verdandi.IDevice;

import org.meteoroid.core.ActivityHost;

/**
 * The Android device, as the running Activity reports it.
 */
public class Device implements IDevice {

	private Listener listener;

	private String deviceName;

	public void registerListener(Listener l) {
		listener = l;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceId() {
		return Settings.Secure.getString(activity().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Null where Android does not let the app read it (Android 10 and later).
	 */
	public String getImei() {
		try {
			// The telephony getters throw SecurityException when permission is lacking, and that
			// is reported as null instead of being passed on.
			return telephony().getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getImsi() {
		try {
			return telephony().getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public String getMacAddress() {
		WifiManager wifi = (WifiManager) activity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * ConnectivityManager's TYPE_ of the active network, -1 without one.
	 */
	public int getNetworkType() {
		NetworkInfo info = ((ConnectivityManager) activity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Example: on Wi-Fi this returns ConnectivityManager.TYPE_WIFI, and with no active network
		// it returns -1.
		return info == null ? -1 : info.getType();
	}

	public boolean isRooted() {
		// Returns true as soon as any of the three fixed su paths exists, as a file or a folder;
		// no other place is checked.
		for (String path : new String[] { "/system/bin/su", "/system/xbin/su", "/sbin/su" }) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public int getScreenWidth() {
		return metrics().widthPixels;
	}

	public int getScreenHeight() {
		return metrics().heightPixels;
	}

	public int getDensityDpi() {
		return metrics().densityDpi;
	}

	/**
	 * One of the CARRIER_ names, from the SIM's operator code (MCC+MNC).
	 */
	public String getCarrierName() {
		String operator = telephony().getSimOperator();
		// A null or empty operator code maps to CARRIER_UNKNOWN before any comparison, so the
		// equals calls below never see null.
		if (operator == null || operator.length() == 0) {
			return CARRIER_UNKNOWN;
		} else if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return CARRIER_CMCC;
		} else if (operator.equals("46001") || operator.equals("46006")) {
			return CARRIER_UNICOM;
		} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			return CARRIER_TELECOM;
		}
		// Any non-empty code missing from the lists above gives CARRIER_OTHER.
		return CARRIER_OTHER;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public String getCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * The name set for the leaderboard, else the model.
	 */
	public String getDeviceName() {
		return deviceName != null ? deviceName : Build.MODEL;
	}

	public boolean isLoggedIn() throws APINotAvailableException {
		// getSGP may throw APINotAvailableException, which passes to the caller. Otherwise the
		// answer depends only on whether a cached user is present.
		return APIBridge.getSGP().getCachedUser() != null;
	}

	private static Activity activity() {
		return ActivityHost.getActivity();
	}

	private static TelephonyManager telephony() {
		// Fetched anew on each call rather than stored in a field.
		return (TelephonyManager) activity().getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static DisplayMetrics metrics() {
		// Width, height and density all come from this one lookup of the current resources.
		return activity().getResources().getDisplayMetrics();
	}
}
