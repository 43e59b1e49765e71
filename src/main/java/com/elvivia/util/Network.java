/*
 * Caches whether the active network is connected, rereading it on construction and on every
 * broadcast received, whatever the intent says; Command.send reads isConnected before queuing.
 */
package com.elvivia.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the connectivity broadcasts, so isConnected() tells whether a request can be sent.
 */
public class Network extends BroadcastReceiver {

	private ConnectivityManager manager;

	private boolean connected;

	public Network(Context context) {
		manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read at once so isConnected is right before the first broadcast arrives.
		update();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		update();
	}

	private void update() {
		NetworkInfo info = manager.getActiveNetworkInfo();
		connected = info != null && info.isConnected();
	}

	public boolean isConnected() {
		return connected;
	}

	public void cleanup() {
		manager = null;
	}
}
