/*
 * Runs the app side of Wi-Fi device provisioning: it requests MQTT configs and device registration
 * through ApiServiceClient, drives one WifiConnectThread through ConnectionState events, and runs
 * a legacy Wi-Fi scan. Each operation first calls setLoading on its own ResourceViewModel field,
 * and the handler objects passed to the subscription receive the outcome. Scan results build up in
 * networksByKey and are published sorted by PriorityComparator, either to scanResultsSubject or to
 * a ScanCallback. startConnectAttempts must run before sendConfig, because sendConfig uses
 * connectionAttempt without a null check.
 */
package app.dispatch5;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.ui.ResourceViewModel;

import app.common.ui.ScanCallback;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.cyberix.android.app.smart_home.ui.view.WiFiDeviceAdapter$EAdapterState;
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo;
import org.cyberix.android.iotapi.net.ApiServiceClient;
import org.cyberix.iot.protocol.Config;

import app.controllers.wizard.MultiCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.provisioning.ConnectionState;

public class WifiProvisionViewModel extends ViewModel {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean scanning = false;
    /**
     * Holds at most one attempt. startConnectAttempts reuses it with a RETRY event, and
     * cancelConnection leaves the field set after sending CANCEL.
     */
    public WifiConnectThread connectionAttempt;
    /**
     * Each WifiNetwork is stored as its own key. Equality compares only the SSID, so there is one
     * entry per SSID in first-seen order. Nothing in this class removes entries.
     */
    public final LinkedHashMap networksByKey = new LinkedHashMap<>();

    /**
     * Holds the uptimeMillis value of the last scan request made to the framework. It starts at 0
     * and is updated only when a scan is actually requested.
     */
    public long lastScanTime;
    public WifiNetwork selectedNetwork;
    public WifiNetwork pendingNetwork;
    /**
     * Receives the sorted network list only when startLegacyScan is called without a callback.
     */
    public final ResourceViewModel scanResultsSubject = new ResourceViewModel(0);

    {
        // The instance is created and not kept.
        new MutableLiveData();
    }

    /**
     * connectWifi and sendCredentials call setLoading on this field, and only clearState calls
     * setIdleLoaded on it.
     */
    public final ResourceViewModel configSubject = new ResourceViewModel(0);
    /**
     * sendCredentials uses this field as the loading listener that a dispose returns to idle.
     */
    public final ResourceViewModel scanSubject = new ResourceViewModel(0);
    public final ResourceViewModel connectSubject = new ResourceViewModel(0);
    /**
     * startConnectAttempts calls setLoading on this field only when it creates a new thread, not
     * on a retry.
     */
    public final ResourceViewModel errorSubject = new ResourceViewModel(0);
    /**
     * sendConfig calls setLoading on this field before it sends the CONFIGURING event.
     */
    public final ResourceViewModel statusSubject = new ResourceViewModel(0);
    /**
     * connectDevice uses this field as its loading listener.
     */
    public final ResourceViewModel wifiScanSubject = new ResourceViewModel(0);
    /**
     * The connection to the device (WifiConnectTask: connected, closed, timed out; ErrorTask: a
     * discovery error). The hub adding step watches it as iotEvents.
     */
    public final ResourceViewModel configResult = new ResourceViewModel(0);
    public final ResourceViewModel iotEvents = configResult;
    /**
     * The device's answer to the config that sendConfig sent (WifiConnectTask: accepted; ErrorTask:
     * refused); nothing else fills connectSubject. The Wi-Fi adding step watches it as
     * deviceSearchState.
     */
    public final ResourceViewModel connectResult = connectSubject;
    public final ResourceViewModel deviceSearchState = connectSubject;
    /**
     * Devices that appeared on the hub while observeDevice polls it: the speaker adding step takes
     * the first one as the device being added.
     */
    public final ResourceViewModel<List<org.cyberix.android.iotapi.entity.device.Device>> devices = new ResourceViewModel<>(0);
    /** The device connection's result (connectSubject), which the speaker adding step logs. */
    public final ResourceViewModel connectionState = connectSubject;
    /** The device's answers to the sent config (configResult), which the speaker adding step logs. */
    public final ResourceViewModel pendingActions = configResult;
    /** The handler that WifiConnectTask posts its timeout report on. */
    public final Handler handler = mainHandler;
    public final WifiHelper wifiHelper = new WifiHelper();
    /** The same helper, under the name the Wi-Fi step screens read. */
    public final WifiHelper wifiConnector = wifiHelper;
    /**
     * Created as ApiServiceClient(0) by the first of connectDevice, sendCredentials or connectWifi
     * that runs, then reused by all three.
     */
    public ApiServiceClient client;

    /**
     * Calls setLoading on wifiScanSubject, then subscribes to addMqttDevice2(ssid, deviceInfo).
     * DeviceAddHandler mode 0 receives the value; an error is logged with deviceInfo and published
     * on wifiScanSubject. The disposable is returned so the caller holds it.
     */
    public final io.reactivex.disposables.Disposable connectDevice(String ssid, MqttDeviceInfo deviceInfo) {
        final ResourceViewModel loadingListener = wifiScanSubject;
        loadingListener.setLoading();

        if (client == null) {
            client = new ApiServiceClient(0);
        }
        // Disposing before the answer ends the wait: the subject leaves its loading state.
        return client.addMqttDevice2(ssid, deviceInfo)
                .subscribeOn(Schedulers.io())
                .doOnDispose(loadingListener::setIdle)
                .subscribe(new DeviceAddHandler(this, 0), error -> {
                    timber.log.Timber.e((Throwable) error, "addNamedWiFiDevice %s", deviceInfo);
                    loadingListener.setError((Throwable) error);
                });
    }

    /**
     * Polls the devices of hub controllerId every 5 seconds until the returned disposable is
     * disposed. The first answer is the hub's devices before the adding; each later answer that
     * holds devices not seen before publishes those on devices. A failed request ends the polling
     * with the error on devices. deviceType names what is awaited ("device": any device).
     */
    public final io.reactivex.disposables.Disposable observeDevice(String controllerId, String deviceType) {
        if (client == null) {
            client = new ApiServiceClient(0);
        }
        final ApiServiceClient api = client;
        final Set<String> known = new HashSet<>();
        final boolean[] first = {true};
        devices.setLoading();
        return io.reactivex.Observable.interval(0L, 5L, java.util.concurrent.TimeUnit.SECONDS, Schedulers.io())
                .concatMap(tick -> api.getDevicesByController(controllerId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    List<org.cyberix.android.iotapi.entity.device.Device> added = new ArrayList<>();
                    for (org.cyberix.android.iotapi.entity.device.Device device : list) {
                        if (known.add(String.valueOf(device.nodeId)) && !first[0]) {
                            added.add(device);
                        }
                    }
                    first[0] = false;
                    if (!added.isEmpty()) {
                        devices.setLoadedValue(added);
                    }
                }, error -> devices.setError((Throwable) error));
    }

    /**
     * Sends the same generateMqttConfig2 request as connectWifi. Here both scanSubject and
     * configSubject get setLoading, success and error go to DeviceAddHandler modes 1 and 2, and
     * the observer is not returned.
     */
    public final void sendCredentials(String ssid, String passcode) {
        final ResourceViewModel loadingListener = scanSubject;
        loadingListener.setLoading();
        configSubject.setLoading();

        if (client == null) {
            client = new ApiServiceClient(0);
        }

        client.generateMqttConfig2(ssid, passcode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(loadingListener::setIdle)
                .subscribe(new DeviceAddHandler(this, 1), new DeviceAddHandler(this, 2));
    }

    /**
     * Resets only configSubject. The other subjects and connectionAttempt keep their state.
     */
    public final void clearState() {
        configSubject.setIdleLoaded();
    }

    public final void sendConfig(Config config) {
        String simpleName = getClass().getSimpleName();
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        logger.tag(simpleName);
        logger.i("wifi_adding sendConfig");
        statusSubject.setLoading();
        WifiConnectThread connectionAttempt = this.connectionAttempt;

        // The config is stored before the event is sent, so the thread already has it when it
        // handles CONFIGURING.
        connectionAttempt.config = config;
        logger.d("Sending connection config to device");
        connectionAttempt.handleEvent(ConnectionState.CONFIGURING);
    }

    /**
     * Calls setLoading on configSubject alone, then publishes the generateMqttConfig2 result or its
     * error on configSubject. It returns the disposable.
     */
    public final io.reactivex.disposables.Disposable connectWifi(String ssid, String passcode) {
        final ResourceViewModel configSubject = this.configSubject;

        configSubject.setLoading();

        if (client == null) {
            client = new ApiServiceClient(0);
        }

        // The config is published as a SUCCESS resource (the wizard observers wait for it), an
        // error as an ERROR one.
        return client.generateMqttConfig2(ssid, passcode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(configSubject::setIdle)
                .subscribe(config -> configSubject.setSuccess(config), error -> configSubject.setError((Throwable) error));
    }

    /**
     * Keeps a single connection thread. A second call sends RETRY to the existing thread instead
     * of starting another. The first call calls setLoading on errorSubject, then creates and
     * starts a thread with the WifiManager from the application context and the given network.
     */
    public final void startConnectAttempts(Context context, Network network) {
        String simpleName = getClass().getSimpleName();
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        logger.tag(simpleName);
        logger.i("wifi_adding startConnectAttempts");
        Context applicationContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiConnectThread connectionAttempt = this.connectionAttempt;
        // Because cancelConnection never clears the field, a call after a cancel still takes this
        // START_CONNECTING branch on the same thread.
        if (connectionAttempt != null) {
            int number = WifiConnectThread.NO_ERROR_CODE;
            logger.tag(WifiConnectThread.class.getSimpleName());
            logger.d("wifi_adding Reattempting connection");
            connectionAttempt.handleEvent(ConnectionState.START_CONNECTING);
            return;
        }

        final ResourceViewModel errorResource = this.errorSubject;
        errorResource.setLoading();

        // The field is assigned before start(), so a call arriving during startup already sees the
        // thread and sends it RETRY.
        this.connectionAttempt = new WifiConnectThread(this, wifiManager, network);
        this.connectionAttempt.start();
    }

    public final void cancelConnection() {
        WifiConnectThread thread = this.connectionAttempt;

        if (thread != null) {
            int hex = WifiConnectThread.NO_ERROR_CODE;
            thread.handleEvent(ConnectionState.CLOSE);
        }
    }

    /**
     * Publishes cached scan results right away, then asks for a fresh scan unless the last request
     * was under 800 ms ago. The returned ReceiverRegistration holds the application context and
     * the receiver on every return path.
     */
    public final ReceiverRegistration startLegacyScan(
            androidx.appcompat.app.AppCompatActivity host, ScanCallback callback, boolean isFiveGhz) {
        final ResourceViewModel scanResultsSubject = this.scanResultsSubject;
        scanResultsSubject.setLoading();
        String simpleName = this.getClass().getSimpleName();
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        logger.tag(simpleName);
        logger.d("wifi_adding startScanLegacy");
        // The predicate is null when there is no callback or the callback has no deviceFilter, and
        // then no network is filtered out.
        MultiCallback predicate = callback == null? null : callback.deviceFilter;

        WifiManager wifiManager = (WifiManager) host.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Context applicationContext = host.getApplicationContext();
        SharedPreferences prefs = host.getSharedPreferences("wifi_prefs", 0);
        Set<String> keySet = prefs.getAll().keySet();
        Set<String> knownDevices = new HashSet<>(keySet.size(), 1.0f);
        for (String key : keySet) {
            if (key.startsWith("pw") && key.length() > 2) {
                knownDevices.add(key.substring(2));
            }
        }
        // The SSID under "last" is null when never saved. PriorityComparator receives it along
        // with the current SSID.
        String lastDevice = prefs.getString("last", null);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = null;
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            // "<unknown ssid>" is what WifiManager reports when no SSID is available. It is
            // treated as having no current network, and otherwise the surrounding quotes are
            // stripped.
            if (!"<unknown ssid>".equals(ssid)) {
                ssid = WifiHelper.stripQuotes(ssid);
            } else {
                ssid = null;
            }
        }
        Object[] args = {lastDevice};
        timber.log.Timber.Forest logger2 = timber.log.Timber.Forest;
        logger2.d("last is %s", args);
        logger2.d("current is %s", ssid);
        PriorityComparator comparator = new PriorityComparator(ssid, lastDevice);
        WifiScanReceiver receiver = new WifiScanReceiver(
                this, wifiManager, isFiveGhz, comparator, callback, predicate);

        // The receiver is registered before startScan, so the broadcast for the scan requested
        // below cannot arrive before the receiver exists.
        applicationContext.registerReceiver(receiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ReceiverRegistration registration = new ReceiverRegistration(applicationContext, receiver);
        List<ScanResult> results = wifiManager.getScanResults();
        // A null or empty cached list skips straight to the throttle check, leaving
        // scanResultsSubject loading.
        if (results != null && !results.isEmpty()) {
            logger2.d("getScanResults() returned " + results.size() + " networks total");
            int newCount = 0;
            for (ScanResult result : results) {
                // Only an upper bound is applied. In 2.4 GHz mode, 2472 is kept while 2484 and
                // every 5 GHz network are dropped. In 5 GHz mode, 5180 and all 2.4 GHz networks
                // are kept while 5845 is dropped.
                int frequency = result.frequency;
                // Networks above the highest channel of the allowed band are skipped.
                if (frequency > (isFiveGhz? 5826: 2472)) {
                    continue;
                }
                WifiNetwork network = new WifiNetwork(result);
                // put replaces the value with the new object and returns the earlier one, which
                // remains the map's key. A null return means a first sighting of that SSID, so two
                // access points both named "Home" add 1 to newCount, not 2.
                WifiNetwork prev = (WifiNetwork) this.networksByKey.put(network, network);
                if (prev == null) {
                    newCount++;
                } else {
                    // The earlier object, which is still the key, is given the newest signal and
                    // security values.
                    prev.signalLevel = network.signalLevel;
                    prev.security = network.security;
                }
            }
            timber.log.Timber.Forest logger3 = timber.log.Timber.Forest;
            logger3.d("called getScanResults() added " + newCount + " new networks");
            // The list holds every network gathered across calls, not just this scan, and is
            // sorted with the current SSID and the last device in mind.
            ArrayList list = new ArrayList<>(this.networksByKey.values());
            Collections.sort(list, comparator);
            // With a callback, the adapter is emptied and refilled with the networks the predicate
            // accepts. Its state becomes EMPTY when none pass and AVAILABLE otherwise.
            if (callback == null) {
                scanResultsSubject.setIdleWithValue(list);
            } else {
                callback.clear();
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    WifiNetwork network = (WifiNetwork) iterator.next();
                    if (predicate != null && !predicate.filterDevice(network)) {
                        continue;
                    }
                    callback.add(network);
                }
                callback.setAdapterState(callback.getCount() == 0?
                        WiFiDeviceAdapter$EAdapterState.EMPTY: WiFiDeviceAdapter$EAdapterState.AVAILABLE);
            }
        }
        // Example: with a last request at 10000 and now at 10500, the gap of 500 is under 800, so
        // no scan is requested. With lastScanTime at 0, the first call passes once uptime reaches
        // 800 ms.
        long time = SystemClock.uptimeMillis();
        if (time - this.lastScanTime < 800) {
            timber.log.Timber.i("Skipping scan to avoid throttling");
            return registration;
        } else {
            this.lastScanTime = time;
            timber.log.Timber.v("Asking framework to start scan");
            // A refused scan is only logged. lastScanTime is already updated, so the 800 ms window
            // starts even though no scan ran.
            if (!wifiManager.startScan()) {
                timber.log.Timber.w("startScan: Failed to start scan (this may be ok if scans frequency is throttled)");
                return registration;
            }
            timber.log.Timber.d("startScan: Scan started");
            return registration;
        }
    }

}
