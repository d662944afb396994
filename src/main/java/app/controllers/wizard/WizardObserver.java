/*
 * Reacts to Resource updates for the controller-adding wizard in ControllersWizardActivity, with
 * kind choosing the step. Kind 0 handles gate controller info by joining the chosen Wi-Fi network,
 * and 1 handles a discovered device by sending it a Config. Kind 2 handles the config reply by
 * starting a once-a-second server check, and 3 handles that check's result by adding the
 * controller. Any other kind handles gate info by opening the system Wi-Fi screens. The activity's
 * wifiScanDisposable and serverCheckDisposable fields carry running subscriptions between steps,
 * so a step can tell whether its work already runs and stop earlier work. Statuses other than
 * SUCCESS and ERROR are ignored.
 */
package app.controllers.wizard;

import android.content.Intent;
import android.os.Build;

import androidx.lifecycle.Observer;

import app.account.callbacks.GateInfoViewModel;
import app.config.proto.ConfigBuilder;
import app.dispatch5.WifiNetwork;
import app.dispatch5.WifiProvisionViewModel;
import app.eventing.EventHandler;
import app.factory.args.Preconditions;
import logging.Logger2;
import logging.Logger3;
import app.resource.Resource;
import app.resource.ResourceStatus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.disposables.DisposableHelper;
import app.rx.observers.AbstractDisposableObserver;
import io.reactivex.Observable;
import app.util3.AppUtils;
import app.di.holders.ProviderHolder;

import java.util.concurrent.TimeUnit;

import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.controllers.ControllersWizardActivity;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.iot.protocol.Config;
import org.cyberix.iot.protocol.Hello;

public final class WizardObserver implements Observer {
    public final int kind;
    public final ControllersWizardActivity activity;

    public WizardObserver(ControllersWizardActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        Intent intent;
        switch (kind) {
            case 0:
                Resource gateInfoResource = (Resource) obj;
                int zeroIndex = ControllersWizardActivity.ZERO_INDEX;
                GateControllerInfo gateInfo = (GateControllerInfo) gateInfoResource.data;
                // Both non-null data and SUCCESS are required. Data present with another status
                // falls through to the ERROR check.
                if (gateInfo != null && gateInfoResource.status == ResourceStatus.SUCCESS) {
                    Logger2 connectLogger = Logger3.logger;
                    connectLogger.info("handleGateControllerInfo " + gateInfo.getHost() + " " + gateInfo.getPort());
                    WifiProvisionViewModel wifiProvisionViewModel4 = activity.wifiViewModel;
                    WifiNetwork wifiNetwork = wifiProvisionViewModel4.selectedNetwork;
                    WizardConsumer wizardConsumer = new WizardConsumer(activity, 0);
                    WizardConsumer wizardConsumer2 = new WizardConsumer(activity, 1);
                    connectLogger.info("connectToWifiDevice");
                    LambdaObserver consumerObserver3 = activity.wifiScanDisposable;
                    // An undisposed wifiScanDisposable means a connection from an earlier update
                    // is still live, so a repeated SUCCESS does not open a second one.
                    if (consumerObserver3 != null && !consumerObserver3.isDisposed()) {
                        connectLogger.warn("Connection already started");
                        return;
                    }
                    activity.serverAvailabilityView.setText(R.string.server_connecting);
                    // The stream is observed on the main thread because its consumers touch the
                    // activity. Each emitted Network goes to WizardConsumer kind 0 and an error
                    // goes to kind 1.
                    Observable connection = wifiProvisionViewModel4.wifiHelper.connect(activity, wifiNetwork, null).observeOn(AndroidSchedulers.mainThread());
                    EventHandler onComplete = Preconditions.EMPTY_ACTION;
                    LambdaObserver consumerObserver4 = new LambdaObserver(wizardConsumer, wizardConsumer2, onComplete, Functions.emptyConsumer());
                    connection.subscribe(consumerObserver4);
                    // Stored so that both the guard above and kind 2 can find this subscription
                    // later.
                    activity.wifiScanDisposable = consumerObserver4;
                    return;
                } else if (gateInfoResource.status == ResourceStatus.ERROR) {
                    Logger3.logger.error("handleGateControllerInfo");
                    AppUtils.logSl10Error(activity, "GATE_INFO");
                    return;
                } else {
                    return;
                }
            case 1:
                Resource discoveredResource = (Resource) obj;
                int zeroIndex1 = ControllersWizardActivity.ZERO_INDEX;
                Logger2 logger = Logger3.logger;
                logger.info("wifi_adding onDeviceDiscovered " + discoveredResource.data + " " + discoveredResource.status);
                // Null data returns after only the log line above, whatever the status.
                if (discoveredResource.data != null) {
                    if (discoveredResource.status == ResourceStatus.SUCCESS) {
                        logger.info("wifi_adding addDevicesViewModel.getSh10Network() " + activity.wifiViewModel.selectedNetwork);
                        WifiProvisionViewModel wifiProvisionViewModel = activity.wifiViewModel;
                        if (wifiProvisionViewModel.selectedNetwork == null) {
                            wifiProvisionViewModel.selectedNetwork = new WifiNetwork();
                            activity.wifiViewModel.selectedNetwork.ssid = "";
                            activity.wifiViewModel.selectedNetwork.key = "";
                        }
                        ConfigBuilder newBuilder = Config.newBuilder();
                        // SSID and password come from pendingNetwork, not selectedNetwork;
                        // selectedNetwork only receives the device mac.
                        newBuilder.setPayload(com.google.protobuf.ByteString.copyFromUtf8(activity.wifiViewModel.pendingNetwork.ssid));
                        newBuilder.setSecret(activity.wifiViewModel.pendingNetwork.password);
                        newBuilder.setAddress("");
                        newBuilder.setPassword("");
                        GateInfoViewModel gateInfoViewModel = activity.statusViewModel;
                        newBuilder.setName(gateInfoViewModel.gateInfo != null ? gateInfoViewModel.gateInfo.getHost() + ":" + gateInfoViewModel.gateInfo.getPort() : "");
                        activity.wifiViewModel.selectedNetwork.key = ((Hello) discoveredResource.data).getMac();
                        WifiProvisionViewModel wifiProvisionViewModel2 = activity.wifiViewModel;
                        wifiProvisionViewModel2.sendConfig((Config) newBuilder.build());
                        return;
                    } else if (discoveredResource.status == ResourceStatus.ERROR) {
                        AppUtils.logSl10Error(activity, "SL10_DISCOVER");
                        logger.error("onDeviceDiscovered");
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 2:
                Resource configResource = (Resource) obj;
                int zeroIndex2 = ControllersWizardActivity.ZERO_INDEX;
                Logger2 logger2 = Logger3.logger;
                logger2.info("wifi_adding onDeviceConfig " + configResource.status + " " + configResource.data);
                if (configResource.status == ResourceStatus.SUCCESS) {
                    logger2.debug("closeIotConnection");
                    LambdaObserver consumerObserver = activity.wifiScanDisposable;
                    // The Wi-Fi connection from kind 0 is disposed and cleared first, then
                    // cancelConnection runs, so the device link is torn down before server polling
                    // starts.
                    if (consumerObserver != null && !consumerObserver.isDisposed()) {
                        LambdaObserver consumerObserver2 = activity.wifiScanDisposable;
                        DisposableHelper.dispose(consumerObserver2);
                        activity.wifiScanDisposable = null;
                    }
                    activity.wifiViewModel.cancelConnection();
                    logger2.debug("onStartServerConnectivityStateCheck");
                    activity.serverAvailabilityView.setText(R.string.server_connecting);
                    // A non-null serverCheckDisposable means polling already runs, so a repeated
                    // SUCCESS does not start a second ticker.
                    if (activity.serverCheckDisposable == null) {
                        WifiProvisionViewModel wifiProvisionViewModel3 = activity.wifiViewModel;
                        wifiProvisionViewModel3.connectSubject.reset();
                        // Ticks every second after a one-second delay. Each tick is mapped by
                        // WizardMapper(25) with unbounded concurrency, subscribed on providerTwo,
                        // and delivered on the main thread to a ServerConnectionObserver.
                        Observable ticker = Observable.interval(1L, 1L, TimeUnit.SECONDS, ProviderHolder.providerOne).flatMap(new WizardMapper(25), Integer.MAX_VALUE).subscribeOn(ProviderHolder.providerTwo).observeOn(AndroidSchedulers.mainThread());
                        ServerConnectionObserver stateCallback = new ServerConnectionObserver(wifiProvisionViewModel3);
                        ticker.subscribe(stateCallback);
                        activity.serverCheckDisposable = stateCallback;
                        return;
                    }
                    return;
                } else if (configResource.status == ResourceStatus.ERROR) {
                    AppUtils.logSl10Error(activity, "SL10_CONFIG");
                    logger2.error("onDeviceConfig");
                    return;
                } else {
                    return;
                }
            case 3:
                Resource connectivityResource = (Resource) obj;
                int zeroIndex3 = ControllersWizardActivity.ZERO_INDEX;
                // Only data equal to Boolean true counts. Null or false just logs NOT OK and
                // leaves polling running.
                if (connectivityResource.data != null && ((Boolean) connectivityResource.data).booleanValue()) {
                    Logger2 logger3 = Logger3.logger;
                    logger3.info("wifi_adding onServerConnectivityStateUpdated OK", new Object[0]);
                    logger3.debug("onCancelServerConnectivityStateCheck");
                    activity.serverAvailabilityView.setText(R.string.server_not_available);
                    // Polling is disposed and cleared before the controller is added, so no
                    // further ticks reach the callback while the request runs.
                    ServerConnectionObserver serverCheck = activity.serverCheckDisposable;
                    if (serverCheck != null) {
                        serverCheck.dispose();
                        activity.serverCheckDisposable = null;
                    }
                    // Adds the controller to the current house by the mac stored in kind 1;
                    // WizardNavigator receives the outcome callbacks.
                    activity.getHouseViewModel().addSwitchDevice(activity.getHouseId(), activity.wifiViewModel.selectedNetwork.key, true, new WizardNavigator(activity));
                    return;
                }
                Logger3.logger.info("wifi_adding onServerConnectivityStateUpdated NOT OK", new Object[0]);
                return;
            default:
                Resource panelInfoResource = (Resource) obj;
                int zeroIndex4 = ControllersWizardActivity.ZERO_INDEX;
                GateControllerInfo panelGateInfo = (GateControllerInfo) panelInfoResource.data;
                if (panelGateInfo != null && panelInfoResource.status == ResourceStatus.SUCCESS) {
                    Logger2 pickerLogger = Logger3.logger;
                    pickerLogger.info("handleGateControllerInfo2 " + panelGateInfo.getHost() + " " + panelGateInfo.getPort());
                    intent = new Intent("android.settings.panel.action.WIFI");
                    // The Wi-Fi panel is skipped when Build.MANUFACTURER equals huawei, ignoring
                    // case. Elsewhere, a failure to start it falls through to the fallbacks below.
                    if (!Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
                        try {
                            activity.startActivity(intent);
                            return;
                        } catch (RuntimeException e) {
                            Logger3.logger.exception(e, "Failed to open WiFi settings panel", new Object[0]);
                        }
                    }
                    // One Intent object is reused for both fallbacks, so the flags added here and
                    // in the next try are still set when the action switches to WIFI_SETTINGS.
                    intent.addFlags(268435456);
                    try {
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        intent.addFlags(32768);
                        activity.startActivity(intent);
                        return;
                    } catch (RuntimeException e2) {
                        Logger3.logger.exception(e2, "Failed to open WiFi network picker", new Object[0]);
                        // Last resort; its failure is only logged.
                        try {
                            intent.setAction("android.settings.WIFI_SETTINGS");
                            activity.startActivity(intent);
                            return;
                        } catch (RuntimeException e3) {
                            Logger3.logger.exception(e3, "Failed to open WiFi settings", new Object[0]);
                            return;
                        }
                    }
                } else if (panelInfoResource.status == ResourceStatus.ERROR) {
                    Logger3.logger.error("handleGateControllerInfo");
                    AppUtils.logSl10Error(activity, "GATE_INFO");
                    return;
                } else {
                    return;
                }
        }
    }
}
