/*
 * Receives broadcasts for silent pushes and only writes a debug log line; the intent and its
 * extras are never read.
 */
package org.cyberix.android.app.smart_home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

public class SilentPushReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.tree.debug("Silent push received", new Object[0]);
	}
}
