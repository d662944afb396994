/*
 * Merges Wi-Fi scan results into the view model's networksByKey map each time a broadcast arrives,
 * then sorts all stored networks with the given comparator. Networks already present get a fresh
 * signal level and security value; new ones are counted. With an adapter, the sorted list is
 * refilled into it through the optional filter. Without one, the list goes to scanResultsSubject,
 * but only when something new was found.
 */
package app.dispatch5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import app.common.ui.ScanCallback;

import app.controllers.wizard.MultiCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.cyberix.android.app.smart_home.ui.view.WiFiDeviceAdapter$EAdapterState;

public final class WifiScanReceiver extends BroadcastReceiver {

    public final WifiProvisionViewModel owner;

    public final WifiManager wifiManager;

    /**
     * Chooses the frequency cap used to drop results: 5826 MHz when true, 2472 MHz otherwise.
     */
    public final boolean is5GHz;

    public final PriorityComparator comparator;

    public final ScanCallback adapter;

    public final MultiCallback filter;

    public WifiScanReceiver(WifiProvisionViewModel owner, WifiManager wifiManager, boolean is5GHz, PriorityComparator comparator, ScanCallback adapter, MultiCallback filter) {
        this.owner = owner;
        this.wifiManager = wifiManager;
        this.is5GHz = is5GHz;
        this.comparator = comparator;
        this.adapter = adapter;
        this.filter = filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WifiProvisionViewModel owner = this.owner;
        LinkedHashMap networks = owner.networksByKey;
        Object[] logArgs = new Object[0];
        timber.log.Timber.d("onReceive() is invoked", logArgs);
        List scanResults = this.wifiManager.getScanResults();
        // A null or empty scan list leaves the map, the adapter and the subjects untouched.
        if (scanResults != null && !scanResults.isEmpty()) {
            // The map size before merging, used only in the log message.
            int previousSize = networks.size();
            int newlyAdded = 0;
            Iterator resultIterator = scanResults.iterator();

            while (true) {
                if (!resultIterator.hasNext()) {
                    // Sorting works on a copy of the values, so the map itself keeps its insertion
                    // order.
                    ArrayList sorted = new ArrayList(networks.values());
                    Collections.sort(sorted, this.comparator);
                    ScanCallback adapter = this.adapter;
                    if (adapter == null) {
                        // Without an adapter, a scan that finds only known networks publishes
                        // nothing, even when their signal levels changed.
                        if (newlyAdded > 0) {
                            owner.scanResultsSubject.setIdleWithValue(sorted);
                        }
                        break;
                    }

                    // The adapter is cleared and fully refilled on every broadcast, so its
                    // contents always follow the whole map minus the networks the filter rejects.
                    adapter.clear();
                    Iterator sortedIterator = sorted.iterator();

                    while (true) {
                        if (!sortedIterator.hasNext()) {

                            if (newlyAdded > 0) {
                                StringBuilder builder = new StringBuilder();
                                builder.append("Added ");
                                builder.append(newlyAdded);
                                builder.append(" new Wi-Fi networks from listener to ");
                                builder.append(previousSize);
                                builder.append(" stored ones");
                                String message = builder.toString();
                                Object[] args = new Object[0];
                                timber.log.Timber.d(message, args);
                                // The state is based on what passed the filter. If every network
                                // is rejected, the adapter ends EMPTY even though the map holds
                                // entries.
                                if (adapter.getCount() == 0) {
                                    adapter.setAdapterState(WiFiDeviceAdapter$EAdapterState.EMPTY);
                                } else {
                                    adapter.setAdapterState(WiFiDeviceAdapter$EAdapterState.AVAILABLE);
                                }
                            } else {
                                // When nothing is new, only a redraw is requested and the adapter
                                // state is left as it was.
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        WifiNetwork network = (WifiNetwork) sortedIterator.next();
                        MultiCallback multiCallback = this.filter;
                        // A null filter accepts every network; otherwise a false result from
                        // filterDevice skips that network.
                        if (multiCallback != null && !multiCallback.filterDevice(network)) {
                            continue;
                        }
                        adapter.add(network);
                    }
                    break;
                }

                ScanResult result = (ScanResult) resultIterator.next();
                // Ignore networks above the highest channel frequency of the supported band
                if (result.frequency <= (this.is5GHz ? 5826 : 2472)) {
                    // For example, a 5180 MHz result passes only when is5GHz is true, while a 2437
                    // MHz result passes in either mode.
                    WifiNetwork newScan = new WifiNetwork(result);
                    // WifiNetwork equality decides whether a result is new. A non-null previous
                    // value means the network was already stored, and that previous object gets
                    // the fresh signal level and security.
                    Object prev = networks.put(newScan, newScan);
                    if (prev == null) {
                        ++newlyAdded;
                    } else {
                        WifiNetwork existing = (WifiNetwork) prev;
                        existing.signalLevel = newScan.signalLevel;
                        existing.security = newScan.security;
                    }
                }
            }

        }
    }
}
