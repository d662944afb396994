/*
 * Runs on the main thread when SSDP discovery reports a local center to the hub list step: the
 * center joins the list as a row whose key is its URL and whose title is its server name, once per
 * URL, and the list is filtered and redrawn through the adapter's applyFilter.
 */
package dispatch;

import java.util.ArrayList;

import app.adapter.WifiSelectorAdapter;
import app.dispatch5.WifiNetwork;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs.LocalHubListFragment;

public final class ResponseHandler implements Runnable {
    public final LocalHubListFragment fragment;
    public final String url;
    public final String server;

    public ResponseHandler(LocalHubListFragment fragment, String url, String server) {
        this.fragment = fragment;
        this.url = url;
        this.server = server;
    }

    @Override
    public final void run() {
        WifiSelectorAdapter adapter = fragment.adapter;
        ArrayList<WifiNetwork> hubs = new ArrayList<>();
        for (Object item : adapter.items) {
            if (item instanceof WifiNetwork) {
                WifiNetwork hub = (WifiNetwork) item;
                if (url != null && url.equals(hub.key)) {
                    return;
                }
                hubs.add(hub);
            }
        }
        WifiNetwork hub = new WifiNetwork();
        hub.key = url;
        hub.ssid = server != null ? server : "";
        hubs.add(hub);
        adapter.applyFilter(hubs);
    }
}
