/*
 * Reacts to LiveData Resource updates while a Wi-Fi device is being added, and the step value
 * picks which stage this instance handles. Step 0 takes the device's Hello and builds and sends a
 * Config. Step 1 reacts to config delivery by registering the device or by rejoining the origin
 * network. Step 2 reacts to registration by starting a repeating device check, and any other value
 * accepts a Device update and moves on once the matching device is online. All branches share
 * state on the WifiFragmentProcessAdding fragment and do nothing once isFailed() is true.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import androidx.lifecycle.Observer;

import com.google.protobuf.ByteString;

import java.util.concurrent.TimeUnit;

import app.config.proto.ConfigBuilder;
import io.reactivex.internal.disposables.DisposableHelper;
import app.factory.args.Preconditions;
import app.eventing.EventHandler;
import logging.Logger2;
import logging.Logger3;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.network2.SslSocketFactoryProvider;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceRequestLog;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.iot.protocol.Config;
import org.cyberix.iot.protocol.Hello;
import io.reactivex.Observable;
import app.resource.Resource;
import app.resource.ResourceStatus;
import app.di.holders.ProviderHolder;
import app.common.screen.BaseActivity;
import app.util3.AppUtils;

public final class WifiAddingStageObserver implements Observer {

    public final WifiFragmentProcessAdding adding;
    /**
     * Selects the branch in onChanged and is fixed at construction, so one observer instance
     * handles exactly one stage and each stage needs its own instance.
     */
    public final int step;

    public WifiAddingStageObserver(WifiFragmentProcessAdding wifiFragmentProcessAdding, int i) {
        this.step = i;
        this.adding = wifiFragmentProcessAdding;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.step;
        Resource resource = (Resource) obj;
        switch (i) {
            case 0:
                WifiFragmentProcessAdding wifiFragmentProcessAdding = this.adding;
                if (wifiFragmentProcessAdding.isFailed()) {
                    return;
                }
                // Only SUCCESS with a non-null Hello advances; SUCCESS without data is ignored,
                // and any other status falls through to the error check below.
                if (resource.status == ResourceStatus.SUCCESS) {
                    if (resource.data == null) {
                        return;
                    }
                    Object[] objArr = {((Hello) resource.data).getDeviceName()};
                    Logger2 logger = Logger3.logger;
                    logger.debug("Device found, remember it : %s", objArr);
                    // Both stages are set back to back, so the fragment ends in
                    // CONNECTING_PLATFORM; step 1 later requires exactly that stage before it
                    // registers the device directly.
                    wifiFragmentProcessAdding.setStage(WifiFragmentProcessAdding.WifiAddingStage.DEVICE_FOUND);
                    wifiFragmentProcessAdding.setStage(WifiFragmentProcessAdding.WifiAddingStage.CONNECTING_PLATFORM);
                    wifiFragmentProcessAdding.hello = (Hello) resource.data;
                    try {
                        Object[] logArgs = new Object[3];
                        // Missing arguments read as empty strings: an empty SSID aborts the build
                        // below, while an empty password only leaves the secret unset.
                        String targetWifiSSID = wifiFragmentProcessAdding.getArguments().getString("WIFI_SSID_CONFIG_KEY", "");
                        String wifiOriginPassword = wifiFragmentProcessAdding.getArguments().getString("WIFI_PWD_CONFIG_KEY", "");
                        logArgs[0] = wifiFragmentProcessAdding.targetSsid;
                        logArgs[1] = targetWifiSSID;
                        // The password itself is not logged; only the value returned by
                        // AppUtils.describeLength goes into the message.
                        logArgs[2] = AppUtils.describeLength(wifiOriginPassword);
                        logger.debug("Build config for %s with credentials ssid:%s pwd:%s", logArgs);
                        Resource resourceConfigState = (Resource) wifiFragmentProcessAdding.getViewModel()
                                .configSubject.getValue();
                        // The MQTT settings come from the view model's configState, which must
                        // already hold data; otherwise no config is built and the add fails with
                        // BUILD_CONFIG_DATA_ERROR.
                        if (targetWifiSSID.isEmpty() || resourceConfigState == null || resourceConfigState.data == null) {
                            DeviceAlertHelper.reportAddDeviceError(wifiFragmentProcessAdding.requireContext());
                            AppUtils.logWifiError(wifiFragmentProcessAdding.requireContext(), "BUILD_CONFIG_DATA_ERROR");
                            return;
                        }
                        MqttConfig configGenerated = (MqttConfig) resourceConfigState.data;
                        // Field mapping: the payload is the target SSID as UTF-8 bytes, the node
                        // id is the generated node id, name is the broker URL, address is the
                        // broker login, password is the broker password, and secret is the Wi-Fi
                        // password when it is not empty.
                        ConfigBuilder builder = Config.newBuilder();
                        ByteString payload = ByteString.copyFromUtf8(targetWifiSSID);
                        builder.setPayload(payload);
                        String generatedNodeId = configGenerated.generatedNodeId;
                        builder.setNodeId(generatedNodeId);
                        builder.setName(configGenerated.brokerURL);
                        String generatedBrokerLogin = configGenerated.generatedBrokerLogin;
                        builder.setAddress(generatedBrokerLogin);
                        String generatedBrokerPassword = configGenerated.generatedBrokerPassword;
                        builder.setPassword(generatedBrokerPassword);
                        if (!wifiOriginPassword.isEmpty()) {
                            builder.setSecret(wifiOriginPassword);
                        }
                        // deviceId is remembered here so the last branch can match incoming Device
                        // updates by node id, and step 2 can log and poll with it.
                        wifiFragmentProcessAdding.deviceId = configGenerated.generatedNodeId;
                        Config configToSend = (Config) builder.build();
                        wifiFragmentProcessAdding.getViewModel().sendConfig(configToSend);
                        return;
                    } catch (Exception e) {
                        DeviceAlertHelper.reportAddDeviceError(wifiFragmentProcessAdding.requireContext());
                        AppUtils.logWifiError(wifiFragmentProcessAdding.requireContext(), "BUILD_CONFIG_ERROR");
                        return;
                    }
                }
                // A discovery error is reported for each error emission; other non-success
                // statuses just wait for the next update.
                if (resource.isError()) {
                    DeviceAlertHelper.reportAddDeviceError(wifiFragmentProcessAdding.requireContext());
                    AppUtils.logWifiError(wifiFragmentProcessAdding.requireContext(), "DEVICE_DISCOVER_ERROR");
                }
                break;
            case 1:
                WifiFragmentProcessAdding wifiFragmentProcessAdding2 = this.adding;
                if (wifiFragmentProcessAdding2.isFailed()) {
                    return;
                }
                if (resource.status == ResourceStatus.SUCCESS) {
                    Object[] objArr = {wifiFragmentProcessAdding2.targetSsid};
                    Logger2 logger2 = Logger3.logger;
                    logger2.debug("Config received by %s, trying switch network to origin", objArr);
                    // The connection task is disposed and the view model reset before anything
                    // else, so that work stops once the device has received its config.
                    LambdaObserver connectionTask = wifiFragmentProcessAdding2.connectionTask;
                    if (connectionTask != null) {
                        DisposableHelper.dispose(connectionTask);
                    }
                    wifiFragmentProcessAdding2.getViewModel().cancelConnection();
                    BaseActivity baseActivity = wifiFragmentProcessAdding2.getWizardActivity();
                    // The device is registered directly only when the activity exists, its server
                    // is available, the stage is still CONNECTING_PLATFORM as left by step 0, and
                    // networkConnected is false.
                    if (baseActivity != null && baseActivity.getServerAvailable()
                            && wifiFragmentProcessAdding2.stage == WifiFragmentProcessAdding.WifiAddingStage
                            .CONNECTING_PLATFORM) {
                        if (!wifiFragmentProcessAdding2.networkConnected) {
                            wifiFragmentProcessAdding2.setStage(WifiFragmentProcessAdding.WifiAddingStage
                                    .DEVICE_CONNECTED);
                            wifiFragmentProcessAdding2.registerMqttDevice();
                            return;
                        }
                    }
                    BaseActivity baseActivity2 = wifiFragmentProcessAdding2.getWizardActivity();
                    // If the server is available but the conditions above did not all hold,
                    // nothing more happens here. A missing activity counts as unavailable and
                    // leads to rejoining the origin Wi-Fi.
                    if (baseActivity2 != null ? baseActivity2.getServerAvailable() : false) {
                        return;
                    }
                    logger2.info("Connect back to origin wifi");
                    AppUtils.logWifiError(wifiFragmentProcessAdding2.requireContext(), "START_CONNECTING_TO_ORIGIN_WIFI");
                    Object systemService = wifiFragmentProcessAdding2.requireContext().getApplicationContext()
                            .getSystemService("wifi");
                    WifiManager wManager = (WifiManager) systemService;
                    String str = wifiFragmentProcessAdding2.getArguments().getString("WIFI_SSID_CONFIG_KEY", "");
                    // The quoted SSID is set on the new configuration, with the key from the arguments when it is the home
                    // SSID, and the network id returned by addNetwork is enabled at once with attemptConnect set to true.
                    WifiConfiguration wifiConf = new WifiConfiguration();
                    // While still on the device's own access point, fall back to the SSID passed in the arguments
                    String originSsid = !wifiFragmentProcessAdding2.ssid.contains("CYBERIX") ? wifiFragmentProcessAdding2
                            .ssid : str;
                    wifiConf.SSID = originSsid.startsWith("\"") ? originSsid : "\"" + originSsid + "\"";
                    String originPwd = wifiFragmentProcessAdding2.getArguments().getString("WIFI_PWD_CONFIG_KEY", "");
                    boolean homeSsid = wifiConf.SSID.equals("\"" + str + "\"");
                    if (homeSsid && originPwd.isEmpty()) {
                        wifiConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    } else if (homeSsid) {
                        wifiConf.preSharedKey = "\"" + originPwd + "\"";
                    }
                    wManager.enableNetwork(wManager.addNetwork(wifiConf), true);
                    return;
                } else {
                    // Config delivery errors are tagged DEVICE_CONFIG_ERROR; other non-success
                    // statuses are ignored.
                    if (resource.isError()) {
                        DeviceAlertHelper.reportAddDeviceError(wifiFragmentProcessAdding2.requireContext());
                        AppUtils.logWifiError(wifiFragmentProcessAdding2.requireContext(), "DEVICE_CONFIG_ERROR");
                    }
                    return;
                }
            case 2:
                WifiFragmentProcessAdding wifiFragmentProcessAdding3 = this.adding;
                if (wifiFragmentProcessAdding3.isFailed()) {
                    return;
                }
                if (resource.isSuccess()) {
                    // Registration success is recorded on the fragment before polling starts.
                    wifiFragmentProcessAdding3.mqttRegistered = true;
                    Object[] objArr = new Object[1];
                    String str2 = wifiFragmentProcessAdding3.deviceId;
                    objArr[0] = str2;
                    EventHandler eventHandler2 = Preconditions.EMPTY_ACTION;
                    Logger3.logger.debug("Start repeating device check %s", objArr);
                    // cancelPendingConnection runs before pendingConnection is overwritten below,
                    // while the earlier subscription is still referenced.
                    wifiFragmentProcessAdding3.cancelPendingConnection();
                    // Poll every 5 seconds after a 1 second delay until the device comes online
                    if (wifiFragmentProcessAdding3.screenType == 3
                            && SslSocketFactoryProvider.deviceSettings.isIrcSupported()) {
                        // For screen type 3 with IRC support, the timer is subscribed on
                        // providerTwo and its results are delivered on the Android main thread.
                        // Errors go to DeviceActionHandler(4), and the consumer is built with mode
                        // 1.
                        Observable observableSubsOn = Observable.interval(1, 5, TimeUnit.SECONDS, ProviderHolder
                                        .providerOne)
                                .subscribeOn(ProviderHolder.providerTwo)
                                .observeOn(AndroidSchedulers.mainThread());
                        LambdaObserver observer = new LambdaObserver(new WifiAddingStepConsumer(
                                wifiFragmentProcessAdding3,
                                str2,
                                1), new DeviceRequestLog(4), eventHandler2, Functions.emptyConsumer());
                        observableSubsOn.subscribe(observer);
                        wifiFragmentProcessAdding3.pendingConnection = observer;
                        return;
                    }
                    // Otherwise the plain timer is used with no explicit thread switching,
                    // consumer mode 0 and Preconditions.ENCODER_UTF8. In both branches the
                    // subscription is kept in pendingConnection so it can be cancelled later.
                    Observable observable = Observable.interval(1, 5, TimeUnit.SECONDS, ProviderHolder.providerOne);
                    LambdaObserver consumerObserver = new LambdaObserver(
                            new WifiAddingStepConsumer(wifiFragmentProcessAdding3, str2, 0),
                            Preconditions.ENCODER_UTF8, eventHandler2, Functions.emptyConsumer());
                    observable.subscribe(consumerObserver);
                    wifiFragmentProcessAdding3.pendingConnection = consumerObserver;
                    return;
                } else {
                    // Registration errors are tagged DEVICE_PAIRING_ERROR.
                    if (resource.isError()) {
                        DeviceAlertHelper.reportAddDeviceError(wifiFragmentProcessAdding3.requireContext());
                        AppUtils.logWifiError(wifiFragmentProcessAdding3.requireContext(), "DEVICE_PAIRING_ERROR");
                    }
                    return;
                }
            default:
                WifiFragmentProcessAdding wifiFragmentProcessAdding4 = this.adding;
                if (wifiFragmentProcessAdding4.isFailed()) {
                    return;
                }
                // An update is acted on only if it succeeded, carries a Device whose node id
                // equals the deviceId set in step 0, and that device is ONLINE. For example, an
                // OFFLINE update for the right node changes nothing and the flow waits for the
                // next emission.
                if (resource.isSuccess() && resource.data != null) {
                    Device deviceData = (Device) resource.data;
                    if (deviceData.getNodeId().equals(wifiFragmentProcessAdding4.deviceId)) {
                        Device localDevice = (Device) resource.data;
                        if (localDevice.status == DeviceStatus.ONLINE) {
                            wifiFragmentProcessAdding4.device = localDevice;
                            Object[] objArr = {localDevice.nodeId};
                            Logger3.logger.debug("Device added %s, to next screen", objArr);
                            // All pending callbacks and messages on handler are cleared before
                            // navigating, so none of them runs after the screen has moved on.
                            wifiFragmentProcessAdding4.handler.removeCallbacksAndMessages(null);
                            wifiFragmentProcessAdding4.navigateNext();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
