/*
 * Runs the step that joins a hub to the house once the phone can reach it. h0 observes the view
 * model's MQTT config, IoT state and IoT event streams and requests the DEVICE config for the hub
 * key. f0 and g0 pass the fragment to EventBus.getDefault(). When onServerAvailable reports true,
 * doHubAddingRequests matches the hub's Hello against screenType and calls the matching hub
 * repository add method. If nothing matches, it stores the MAC and navigates after switching
 * nextFragmentId.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;
import android.net.Network;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.binding.InfoRowBinding;
import app.resource.Resource;
import app.ui.stage.WizardStepFragment;
import app.util2.SharedHelpers;
import app.dispatch5.WifiNetwork;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.android.iotapi.net.messages.ControllerAddMessage;
import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.cyberix.iot.protocol.Hello;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HubsProcessAddingFragment
extends WizardStepFragment {
    public InfoRowBinding binding;
    /**
     * Holds the LambdaObserver built in connectToWifiDevice; both the early return there and closeConnection
     * test it with a().
     */
    public LambdaObserver connection;
    /**
     * No method here assigns it; while it is null, doHubAddingRequests only logs.
     */
    public Hello hello;
    /**
     * Set before any adding work and never reset in this class, so the adding logic runs at most
     * once per fragment instance even if several server-available messages arrive.
     */
    public boolean helloHandled = false;
    /**
     * getNavigationId returns this value, so doHubAddingRequests reassigns it to the wrong-adding
     * route before calling navigateNext when the hub does not match.
     */
    public int nextFragmentId = R.id.toHubsAddSuccessFragment;
    public String ssid = "";

    public final void closeConnection() {
        Object[] objectArray = new Object[]{};
        Timber.d("closeIotConnection", objectArray);
        // The stored LambdaObserver is disposed and cleared only when it is not disposed yet; the
        // view model's IoT connection is closed in every case.
        if (this.connection != null && !this.connection.isDisposed()) {
            DisposableHelper.dispose(this.connection);
            this.connection = null;
        }
        this.getViewModel().cancelConnection();
    }

    @Override
    public final int getNavigationId() {
        return this.nextFragmentId;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_process_adding_hubs, null, false);
        int n = R.id.title;
        TextView textView = (TextView)SharedHelpers.findChildViewById(view, R.id.title);
        if (textView != null) {
            n = R.id.titleHint;
            TextView textView2 = (TextView)SharedHelpers.findChildViewById(view, R.id.titleHint);
            if (textView2 != null) {
                LinearLayout layout = (LinearLayout)view;
                this.binding = new InfoRowBinding(layout, textView, textView2, 0);
                return layout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(n)));
    }

    public final void connectToWifiDevice(WifiNetwork wifiNetwork, HubsNetworkConsumer hubsNetworkConsumer, HubsNetworkConsumer hubsNetworkConsumer2) {
        Object[] objectArray = new Object[]{};
        Timber.i("connectToWifiDevice", objectArray);
        // A stored LambdaObserver whose a() is false blocks a second start, so a repeated call logs and
        // returns without making a new request.
        if (this.connection != null && !this.connection.isDisposed()) {
            Timber.w("Connection already started");
            return;
        }
        Observable connectRequest = this.getViewModel().wifiConnector.connect(requireContext(), wifiNetwork, wifiNetwork.password).observeOn(AndroidSchedulers.mainThread());
        // Both consumers and the empty action go into the LambdaObserver, which is kept in connection so the guard
        // above and closeConnection can reach it later.
        LambdaObserver observer = new LambdaObserver(hubsNetworkConsumer, hubsNetworkConsumer2, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        connectRequest.subscribe(observer);
        this.connection = observer;
    }

    public final void startIotConnection(Network network) {
        WifiManager wifiManager = (WifiManager)this.requireActivity().getApplicationContext().getSystemService("wifi");
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                SupplicantState supplicantState = wifiInfo.getSupplicantState();
                Object[] objectArray = new Object[]{supplicantState};
                Timber.d("Supplicant state is %s", objectArray);
                // Any supplicant state not listed below, such as COMPLETED, starts the IoT
                // connection over the given network and returns.
                switch (supplicantState) {
                    // Wi-Fi is not associated, so there is nothing to connect through
                    case DORMANT:
                    case INACTIVE:
                    case INVALID:
                    case INTERFACE_DISABLED:
                    case DISCONNECTED:
                        break;
                    default:
                        Timber.i("wifi_adding, Starting to connect");
                        this.getViewModel().startConnectAttempts(this.requireContext(), network);
                        return;
                }
            }
        }
        Timber.w("wifi_adding, Skipped connection start", new Object[0]);
    }

    public final void doHubAddingRequests() {
        Hello hello = this.hello;
        if (hello != null && !this.helloHandled) {
            String deviceName = hello.getDeviceName();
            Object[] objectArray = new Object[]{deviceName};
            Timber.d("doHubAddingRequests %s", objectArray);
            // The flag is set before the MQTT config check, so a missing config shows the toast
            // once; later calls reach the already log and do not retry.
            this.helloHandled = true;
            this.getViewModel();
            // mqttConfig and its getValue() must both be non-null; getValue() is then cast to Resource and its
            // data is taken as the MqttConfig.
            if (this.getViewModel().configSubject == null || this.getViewModel().configSubject.getValue() == null) {
                Toast.makeText(requireContext(), R.string.error_adding_controller, 0).show();
                return;
            }
            MqttConfig mqttConfig = (MqttConfig)((Resource)this.getViewModel().configSubject.getValue()).data;
            BaseBundle arguments = getArguments();
            int screenType = this.screenType;
            if (arguments != null) {
                // Stores the reported device name under hubType, the key that the success and
                // reload screens read to choose a hub photo.
                arguments.putString("hubType", deviceName);
            }
            // Each branch needs both the expected screenType and the matching HubTypes name. For
            // example, screenType 14 with SH-130 calls addSh130Hub, while screenType 14 with
            // SH-20-WBZ matches no branch and falls through to the wrong-hub path.
            if (screenType == 11 && deviceName.equals(HubTypes.getTypeName(HubTypes.RG))) {
                // Every add call passes the house key, hub key, Hello MAC and MQTT config, with
                // HubAddCallback(this, null) to receive the result.
                this.getHouse().addRgZigbeeDevice(this.getHouseKey(), this.getHubKey(), this.hello.getMac(), mqttConfig, new HubAddCallback(this, null));
                return;
            }
            if (screenType == 14 && deviceName.equals(HubTypes.getTypeName(HubTypes.SH_130))) {
                this.getHouse().addZigbeeDeviceSh130(this.getHouseKey(), this.getHubKey(), this.hello.getMac(), mqttConfig, new HubAddCallback(this, null));
                return;
            }
            if (screenType == 18 && deviceName.equals(HubTypes.getTypeName(HubTypes.SH_131))) {
                this.getHouse().addZigbeeDeviceSh131(this.getHouseKey(), this.getHubKey(), this.hello.getMac(), mqttConfig, new HubAddCallback(this, null));
                return;
            }
            if (screenType == 10 && deviceName.equals(HubTypes.getTypeName(HubTypes.SH_20))) {
                this.getHouse().addZigbeeDeviceSh20(this.getHouseKey(), this.getHubKey(), this.hello.getMac(), mqttConfig, new HubAddCallback(this, null));
                return;
            }
            // the hub does not match the selected screen type
            if (arguments != null) {
                arguments.putString("hubHelloMac", this.hello.getMac());
            }
            this.nextFragmentId = R.id.toHubsWrongAddingFragment;
            this.navigateNext();
            return;
        }
        if (hello == null) {
            Object[] objectArray = new Object[]{};
            Timber.w("hubHelloData is null", objectArray);
            return;
        }
        Object[] objectArray = new Object[]{};
        Timber.w("already ", objectArray);
    }

    @Override
    public final void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // the view model keeps its subjects and hub connection while the step is stopped
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Each stream is observed with the view lifecycle owner and a HubsProcessObserver of variant 0, 1 or
        // 2; the config observer is attached before loadMqttConfig is called.
        this.getViewModel().configSubject.observe(this.getViewLifecycleOwner(), new HubsProcessObserver(this, 0));
        this.getViewModel().connectWifi(this.getHubKey(), "DEVICE");
        this.getViewModel().statusSubject.observe(this.getViewLifecycleOwner(), new HubsProcessObserver(this, 1));
        this.getViewModel().iotEvents.observe(this.getViewLifecycleOwner(), new HubsProcessObserver(this, 2));
        this.ssid = ((WifiManager)this.requireContext().getSystemService("wifi")).getConnectionInfo().getSSID();
        // Only screenType 11 swaps in the router title and subtitle; other types keep the text
        // from the layout.
        if (this.screenType == 11) {
            this.binding.rowTitle.setText(R.string.router_process_adding_title);
            this.binding.rowValue.setText(R.string.router_process_adding_subtitle);
        }
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onControllerAdd(ControllerAddMessage controllerAddMessage) {
        Object[] objectArray = new Object[]{controllerAddMessage.controllerInfo};
        Timber.i("onControllerAdd %s", objectArray);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onServerAvailable(NetworkMessage networkMessage) {
        Object[] objectArray = new Object[]{networkMessage.isServerAvailable()};
        Timber.i("onServerAvailable: %s", objectArray);
        // A message reporting the server as unavailable is only logged, and doHubAddingRequests
        // guards against its own repeats.
        if (networkMessage.isServerAvailable()) {
            this.doHubAddingRequests();
        }
    }

    /**
     * Device names that a hub reports in its Hello. doHubAddingRequests compares against them, and
     * so do the photo choices on the success and reload screens.
     */
    public static enum HubTypes {
        RG("RG-Zigbee"),
        SH_20("SH-20-WBZ"),
        SH_130("SH-130"),
        SH_131("SH-131");

        private final String type;

        private HubTypes(String type) {
            this.type = type;
        }

        public static String getTypeName(HubTypes hubTypes) {
            return hubTypes.type;
        }

        public String getType() {
            return this.type;
        }
    }

}
