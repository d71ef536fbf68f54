/*
 * Keeps one eagerly created instance that forwards each call to the LocalBroadcastManager looked
 * up from the given activity, so registration and removal may use different activities of the same
 * app.
 */
package com.garviro.cyvod.net.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Registers receivers for in-app broadcasts through LocalBroadcastManager.
 */
public class BroadCastManager {

    private static final BroadCastManager broadCastManager = new BroadCastManager();

    public static BroadCastManager getInstance() {
        return broadCastManager;
    }

    public void registerReceiver(Activity activity, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
    }

    /**
     * Call this when the activity ends; otherwise the local manager keeps holding the receiver and
     * whatever it references.
     */
    public void unregisterReceiver(Activity activity, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}
