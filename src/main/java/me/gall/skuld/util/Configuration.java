/*
 * Static Android helpers: a device identifier with a hashed fallback, string preferences scoped to
 * one activity, manifest meta-data read as text or as an int, and lowercase hex encoding of bytes.
 * getDeviceId uses toHexString for its fallback, and getManifestMetaInt parses what
 * getManifestMetaValue returns.
 */
package me.gall.skuld.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Configuration {

	private static final String LOG_TAG = "skuld:Configuration";

	/**
	 * The "phone" lookup may throw or return null. Only a thrown exception falls back to the
	 * MD5-based hex id of the device's ANDROID_ID, so a null from the device can still be returned.
	 */
	public static String getDeviceId(final Activity activity) {
		try {
			return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				StringBuffer buffer = new StringBuffer();
				// If ANDROID_ID is null, StringBuffer appends the text "null", so a hash is still
				// computed.
				buffer.append(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)).append("Skuld");
				byte[] hash = digest.digest(buffer.toString().getBytes());
				return toHexString(hash);
			} catch (NoSuchAlgorithmException e1) {
				return "00000000000000000000000000000000";
			}
		}
	}

	public static void putPreference(final Activity activity, final String key,
			final String value) {
		// Values are scoped to this activity's preferences, not shared
		// app-wide.
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes the change synchronously before returning.
		editor.commit();
	}

	public static String getPreference(final Activity activity, final String key,
			final String defaultValue) {
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		return preferences.getString(key, defaultValue);
	}

	public static String getManifestMetaValue(final Context context, final String key) {
		ApplicationInfo info = null;
		// Stays null only when the package lookup throws NameNotFoundException.
		String value = null;
		try {
			// Without GET_META_DATA, metaData would be null.
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData.getString(key);
			// Bundle.getString gives null for an absent key or a non-string value. The getInt
			// retry then turns an int into its decimal text, and turns an absent key into "0"
			// because getInt defaults to 0.
			if (value == null)
				value = String.valueOf(info.metaData.getInt(key));
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(LOG_TAG, e.getMessage() + " unknown meta key or not exist:" + key);
		} catch (ClassCastException e) {
			value = String.valueOf(info.metaData.getInt(key));
			Log.d(LOG_TAG, e.getMessage() + " int to String error");
		}
		return value;
	}

	public static int getManifestMetaInt(final Context context, final String key) {
		int result = 0;
		String value = null;
		try {
			value = getManifestMetaValue(context, key);
			// parseInt throws on null or non-numeric text, and the catch turns either case into 0,
			// so "12" gives 12 and "abc" gives 0.
			result = Integer.parseInt(value);
		} catch (Exception e) {
			Log.w(LOG_TAG, e.getMessage() + " wrong trans:" + key + " with " + value);
		}
		return result;
	}

	/**
	 * Produces two lowercase hex digits per byte: 48 and 97 are the character codes of '0' and
	 * 'a', so nibble 11 gives 'b'. For example, the single byte 0x0A gives "0a".
	 */
	public static String toHexString(byte[] bytes) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			byte b = bytes[i];
			// high nibble first, then low nibble
			int nibble = b >>> 4 & 0xF;
			// The masks drop sign extension, so a negative byte such as -1 still yields nibbles 15
			// and 15, giving "ff".
			for (int half = 0; half < 2; half++) {
				if (nibble >= 0 && nibble <= 9)
					buffer.append((char) (48 + nibble));
				else
					buffer.append((char) (97 + (nibble - 10)));
				nibble = b & 0xF;
			}
		}
		return buffer.toString();
	}

}
