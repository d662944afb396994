/*
 * Observes the three LiveData streams that drive adding a Wi-Fi hub, and each observer instance is
 * tied to one stream by actionId. Stream 0 signals that the broker configuration is ready and
 * starts the Wi-Fi connection to the hub, either anew with HubsNetworkConsumer callbacks or over
 * the network the phone already uses. Stream 1 delivers the hub's Hello, which is combined with
 * the MqttConfig held in configSubject into a protobuf Config and sent through
 * WifiProvisionViewModel. The last stream reports the config result, after which the hub
 * connection is closed and the flow either registers the hub or rejoins the saved Wi-Fi.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import androidx.lifecycle.Observer;


import messages.SnackbarFactory;

import app.dispatch5.WifiHelper;

import logging.Logger;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.iot.protocol.Config;
import org.cyberix.iot.protocol.Hello;

import app.config.proto.ConfigBuilder;

import app.dispatch5.WifiNetwork;
import app.dispatch5.WifiProvisionViewModel;

import app.resource.Resource;
import app.resource.ResourceStatus;

import app.ui.widgets.Edge;
import app.ui.widgets.Orientation;
import app.ui.widgets.SnackbarMargins;

public final class HubsProcessObserver implements Observer {
    /**
     * 0 handles config readiness, 1 hub discovery, and any other value the result of the sent
     * config.
     */
    public final int actionId;
    public final HubsProcessAddingFragment fragment;

    public HubsProcessObserver(HubsProcessAddingFragment hubsProcessAddingFragment, int i) {
        this.actionId = i;
        this.fragment = hubsProcessAddingFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.actionId) {
            case 0:
                HubsProcessAddingFragment hubsProcessAddingFragment = this.fragment;
                Resource resource = (Resource) obj;
                // Resources that are not successful are ignored here; only success starts the
                // connection.
                if (resource.isSuccess()) {
                    try {
                        WifiNetwork wifiNetwork = new WifiNetwork();
                        // The target network comes from the fragment arguments; if the password
                        // key is absent, the password is null.
                        wifiNetwork.ssid = hubsProcessAddingFragment.getArguments().getString("WIFI_SSID_CONFIG_KEY");
                        wifiNetwork.password = hubsProcessAddingFragment.getArguments().getString("WIFI_PWD_CONFIG_KEY");
                        // The current network is reused only when screenType is 11 and the saved
                        // SSID equals the connected SSID after WifiHelper.stripQuotes. Any
                        // other screen type, or a different SSID, connects anew.
                        if (hubsProcessAddingFragment.screenType != 11 || !hubsProcessAddingFragment.getArguments().getString("WIFI_SSID_CONFIG_KEY").equals(WifiHelper.stripQuotes(((WifiManager) hubsProcessAddingFragment.requireContext().getSystemService("wifi")).getConnectionInfo().getSSID()))) {
                            Logger.INSTANCE.info("connect to hub/router", new Object[0]);
                            // Consumer 0 continues with startIotConnection once the network is up;
                            // consumer 1 reports a connection failure.
                            hubsProcessAddingFragment.connectToWifiDevice(wifiNetwork, new HubsNetworkConsumer(hubsProcessAddingFragment, 0), new HubsNetworkConsumer(hubsProcessAddingFragment, 1));
                            return;
                        }
                        Logger.INSTANCE.info("startConnectAttempts with current network", new Object[0]);
                        hubsProcessAddingFragment.startIotConnection(((ConnectivityManager) hubsProcessAddingFragment.requireContext().getSystemService("connectivity")).getActiveNetwork());
                        return;
                    } catch (NullPointerException e) {
                        SnackbarFactory.make(hubsProcessAddingFragment.binding.root, hubsProcessAddingFragment.getString(R.string.error), -1, null, Orientation.HORIZONTAL, null, new SnackbarMargins(0, 0, 0, 12), Edge.BOTTOM, null, true).show();
                        Logger.INSTANCE.error("Mqtt config generate failed", new Object[0]);
                        DeviceAlertHelper.reportAddDeviceError(hubsProcessAddingFragment.requireContext());
                        app.util3.AppUtils.logHubError(hubsProcessAddingFragment.requireContext(), "GATE_INFO");
                        return;
                    }
                } else {
                    return;
                }
            case 1:
                HubsProcessAddingFragment discoveryFragment = this.fragment;
                Resource discoveredResource = (Resource) obj;
                Logger.INSTANCE.info("wifi_adding onDeviceDiscovered " + discoveredResource.data + " " + discoveredResource.status, new Object[0]);
                // The MqttConfig is read from configSubject, not from this resource. A Hello that
                // arrives while that subject is empty or without data, or a non-error discovery
                // resource without data, is dropped.
                Resource configResource = (Resource) discoveryFragment.getViewModel().configSubject.getValue();
                if (discoveredResource.status == ResourceStatus.ERROR || (discoveredResource.data != null && configResource != null && configResource.data != null)) {
                    // Statuses other than SUCCESS and ERROR fall through without action.
                    if (discoveredResource.status == ResourceStatus.SUCCESS) {
                        Logger.INSTANCE.info("wifi_adding hello received", new Object[0]);
                        discoveryFragment.hello = (Hello) discoveredResource.data;
                        MqttConfig mqttConfig = (MqttConfig) configResource.data;
                        Logger.INSTANCE.debug("MqttConfig, SSID: <%s>", com.google.protobuf.ByteString.copyFromUtf8(discoveryFragment.getArguments().getString("WIFI_DEVICE_SSID_KEY", "")));
                        // Both passwords go through AppUtils.describeLength before logging,
                        // while login, broker URL and node id are logged as they are.
                        Logger.INSTANCE.debug("MqttConfig, Password: <%s>", app.util3.AppUtils.describeLength(discoveryFragment.getArguments().getString("WIFI_DEVICE_PWD_KEY", "")));
                        Logger.INSTANCE.debug("MqttConfig, MqttLogin: <%s>", mqttConfig.generatedBrokerLogin);
                        Logger.INSTANCE.debug("MqttConfig, MqttPassword: <%s>", app.util3.AppUtils.describeLength(mqttConfig.generatedBrokerPassword));
                        Logger.INSTANCE.debug("MqttConfig, MqttBrokerUrl: <%s>", mqttConfig.brokerURL);
                        Logger.INSTANCE.debug("MqttConfig, NodeId: <%s>", mqttConfig.generatedNodeId);
                        // The Z-Wave address is host and port from gateControllerInfo joined by a
                        // colon; for example, host h and port 4000 give h:4000.
                        Logger.INSTANCE.debug("MqttConfig, ZwaveUrl: <%s>", discoveryFragment.getWizardActivity().getGateControllerInfo().getHost() + ":" + discoveryFragment.getWizardActivity().getGateControllerInfo().getPort());
                        Logger.INSTANCE.debug("MqttConfig, VersionConfig: <V2>", new Object[0]);
                        Logger.INSTANCE.debug("MqttConfig, ConnectionType: <%s>", discoveryFragment.getArguments().getString("ADDITION_TYPE_KEY"));
                        WifiProvisionViewModel viewModel = discoveryFragment.getViewModel();
                        // Field mapping into Config: payload is the device SSID passed through
                        // com.google.protobuf.s_2.f, secret is the device password, address is the
                        // broker login, password is the broker password, and name is the broker
                        // URL.
                        ConfigBuilder newBuilder = Config.newBuilder();
                        newBuilder.setPayload(com.google.protobuf.ByteString.copyFromUtf8(discoveryFragment.getArguments().getString("WIFI_DEVICE_SSID_KEY", "")));
                        newBuilder.setSecret(discoveryFragment.getArguments().getString("WIFI_DEVICE_PWD_KEY", ""));
                        newBuilder.setAddress(mqttConfig.generatedBrokerLogin);
                        newBuilder.setPassword(mqttConfig.generatedBrokerPassword);
                        newBuilder.setName(mqttConfig.brokerURL);
                        String generatedNodeId = mqttConfig.generatedNodeId;
                        newBuilder.setNodeId(generatedNodeId);
                        String zwaveUrl = discoveryFragment.getWizardActivity().getGateControllerInfo().getHost() + ":" + discoveryFragment.getWizardActivity().getGateControllerInfo().getPort();
                        newBuilder.setZwaveUrl(zwaveUrl);
                        newBuilder.setVersionConfigV2();
                        String connectionType = discoveryFragment.getArguments().getString("ADDITION_TYPE_KEY");
                        newBuilder.setConnectionType(connectionType);
                        // The finished Config goes to the WifiProvisionViewModel obtained from the
                        // fragment, through sendConfig.
                        viewModel.sendConfig((Config) newBuilder.build());
                        return;
                    } else if (discoveredResource.status == ResourceStatus.ERROR) {
                        // A discovery error shows the add-device alert and logs an analytics event
                        // tagged HUB_DISCOVER; nothing else happens on this path.
                        DeviceAlertHelper.reportAddDeviceError(discoveryFragment.requireContext());
                        app.util3.AppUtils.logHubError(discoveryFragment.requireContext(), "HUB_DISCOVER");
                        Logger.INSTANCE.error("onDeviceDiscovered", new Object[0]);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                HubsProcessAddingFragment configFragment = this.fragment;
                Resource hubConfigResource = (Resource) obj;
                Logger.INSTANCE.info("wifi_adding onHubConfigReceived " + hubConfigResource.status + " " + hubConfigResource.data, new Object[0]);
                // On success the hub connection is closed first, before either registering the hub
                // or switching back to the original Wi-Fi.
                if (hubConfigResource.status == ResourceStatus.SUCCESS) {
                    configFragment.closeConnection();
                    // With directConnection set, the hub-adding requests follow at once. Otherwise
                    // the phone is pointed back at the SSID saved in configFragment.ssid, and no
                    // request is sent from this branch.
                    if (configFragment.getWizardActivity().directConnection) {
                        configFragment.doHubAddingRequests();
                        return;
                    }
                    Logger.INSTANCE.info("Connect back to origin wifi: %s", configFragment.ssid);
                    WifiManager wifiManager = (WifiManager) configFragment.requireContext().getApplicationContext().getSystemService("wifi");
                    // The configuration carries only the SSID. addNetwork returns its network id,
                    // and enableNetwork with true asks the system to connect to that network.
                    WifiConfiguration wifiConfiguration = new WifiConfiguration();
                    wifiConfiguration.SSID = configFragment.ssid;
                    wifiManager.enableNetwork(wifiManager.addNetwork(wifiConfiguration), true);
                } else if (hubConfigResource.status == ResourceStatus.ERROR) {
                    DeviceAlertHelper.reportAddDeviceError(configFragment.requireContext());
                    app.util3.AppUtils.logHubError(configFragment.requireContext(), "HUB_CONFIG");
                    Logger.INSTANCE.error("onHubConfigReceived error", new Object[0]);
                    configFragment.closeConnection();
                }
                return;
        }
    }
}
