/*
 * Joins the phone to a device's own Wi-Fi access point while a device or controller is provisioned
 * (the Wi-Fi role the wizard screens and WifiProvisionViewModel read as wifiHelper/wifiConnector).
 * From Android 10 the join is a network request with a WifiNetworkSpecifier; before that the
 * network is added to WifiManager and enabled. Each emits the device's Network once it is up. The
 * request stays until cancelPendingWifiRequest: callers cancel it on dispose or when done.
 */
package app.dispatch5;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import androidx.annotation.RequiresApi;

import io.reactivex.Observable;
import timber.log.Timber;

public final class WifiHelper {
    /** The callback of the request in flight, unregistered by cancelPendingWifiRequest. */
    private ConnectivityManager.NetworkCallback pendingCallback;

    /** Drops the double quotes WifiInfo.getSSID puts around a UTF-8 SSID. */
    public static String stripQuotes(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Joins network.ssid with password (an open network when it is empty or null). */
    public Observable<Network> connect(Context context, WifiNetwork network, String password) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return connectWifiApi29(context, network, password);
        }
        return connectLegacy(context, network, password);
    }

    public Observable<Network> connectToNetwork(Context context, WifiNetwork network, String password) {
        return connect(context, network, password);
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    public Observable<Network> connectWifiApi29(Context context, WifiNetwork network, String password) {
        return Observable.create(emitter -> {
            WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(network.ssid);
            if (password != null && !password.isEmpty()) {
                specifier.setWpa2Passphrase(password);
            }
            // The device's access point has no internet; the request must not ask for it.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(specifier.build())
                    .build();
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cancelPendingWifiRequest(manager);
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network available) {
                    Timber.i("Connected to %s", network.ssid);
                    emitter.onNext(available);
                }

                @Override
                public void onUnavailable() {
                    emitter.tryOnError(new IllegalStateException("Wi-Fi network unavailable: " + network.ssid));
                }
            };
            pendingCallback = callback;
            manager.requestNetwork(request, callback);
        });
    }

    @SuppressWarnings("deprecation")
    private Observable<Network> connectLegacy(Context context, WifiNetwork network, String password) {
        return Observable.create(emitter -> {
            WifiManager wifiManager =
                    (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiConfiguration configuration = new WifiConfiguration();
            configuration.SSID = "\"" + network.ssid + "\"";
            if (password == null || password.isEmpty()) {
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else {
                configuration.preSharedKey = "\"" + password + "\"";
            }
            int networkId = wifiManager.addNetwork(configuration);
            if (networkId == -1) {
                emitter.tryOnError(new IllegalStateException("Wi-Fi network not added: " + network.ssid));
                return;
            }
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cancelPendingWifiRequest(manager);
            ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network available) {
                    // Any Wi-Fi network coming up is reported; only the device's one is emitted.
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null && network.ssid != null && network.ssid.equals(stripQuotes(info.getSSID()))) {
                        emitter.onNext(available);
                    }
                }
            };
            pendingCallback = callback;
            manager.registerNetworkCallback(
                    new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                    callback);
            wifiManager.disconnect();
            wifiManager.enableNetwork(networkId, true);
            wifiManager.reconnect();
        });
    }

    /** Releases the request in flight, which also lets the phone return to its own network. */
    public void cancelPendingWifiRequest(ConnectivityManager manager) {
        ConnectivityManager.NetworkCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        try {
            manager.unregisterNetworkCallback(callback);
        } catch (IllegalArgumentException alreadyReleased) {
            Timber.w(alreadyReleased, "Wi-Fi request already released");
        }
    }
}
