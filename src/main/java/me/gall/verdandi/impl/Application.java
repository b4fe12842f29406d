/*
 * Answers IApplication questions for the app that runs in the Activity ActivityHost returns.
 * Install checks and the app's own version go through the package manager, and running-process
 * checks go through the activity manager. Each call fetches the activity again, so nothing is kept
 * between calls.
 */
package me.gall.verdandi.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import me.gall.verdandi.IApplication;

import org.meteoroid.core.ActivityHost;

/**
 * The IApplication that APIBridge loads by name: answers from Android's package manager (and the
 * activity manager for running processes).
 */
public class Application implements IApplication {

	public boolean isAppInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed.
			// Flag 0 asks for no extra details, only whether the package exists.
			ActivityHost.getActivity().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isAppEnabled(String keyword) {
		ActivityManager manager = (ActivityManager) ActivityHost.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		// getRunningAppProcesses may return null, which counts as no match.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Matches by substring, not equality: the keyword "game" is true for a process
				// named "a.game:push".
				if (process.processName.indexOf(keyword) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	public String getPlatformName() {
		return "Android";
	}

	public String getPackageName() {
		return ActivityHost.getActivity().getPackageName();
	}

	public int getVersionCode() {
		return packageInfo().versionCode;
	}

	public String getVersionName() {
		return packageInfo().versionName;
	}

	private static PackageInfo packageInfo() {
		Activity activity = ActivityHost.getActivity();
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Rethrown unchecked so getVersionCode and getVersionName need no throws clause.
			throw new IllegalStateException(e);
		}
	}
}
