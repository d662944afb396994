/*
 * Receives network connectivity broadcasts and tells the subclass whether the device can reach
 * the server now: connected when an active network is connected, disconnected otherwise.
 */
package server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class ServerConnectionCallback extends BroadcastReceiver {
    public abstract void onServerConnected();

    public abstract void onServerDisconnected();

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            onServerConnected();
        } else {
            onServerDisconnected();
        }
    }
}
