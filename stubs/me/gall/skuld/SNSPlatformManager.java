/*
 * Stand-in for the SNS platform library (skuld): picks the platform adapter (here the local one),
 * initialises it from the manifest meta-data and follows the host's life cycle.
 */
package me.gall.skuld;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import me.gall.skuld.adapter.LocalSNSPlatformAdapter;
import me.gall.skuld.adapter.SNSPlatformAdapter;

public class SNSPlatformManager {

    private static Activity activity;
    private static SNSPlatformAdapter currentAdapter;
    private static boolean resumed;

    /** The local platform takes no setting from config; the adapter reads the manifest meta-data. */
    public static void init(Activity activity, Bundle config, Map<String, String> debugPlatforms) {
        SNSPlatformManager.activity = activity;
        currentAdapter = new LocalSNSPlatformAdapter();
        currentAdapter.initialize(debugPlatforms);
        resumed = true;
    }

    public static SNSPlatformAdapter getCurrentAdapter() {
        return currentAdapter;
    }

    public static Context getContext() {
        return activity;
    }

    public static String getCurrentPlatformName() {
        return "local";
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void onDestroy() {
        resumed = false;
        currentAdapter = null;
        activity = null;
    }

    public static boolean isResumed() {
        return resumed;
    }
}
