/*
 * Runs the Wi-Fi device-adding step of the wizard: it joins the device's access point, waits for
 * the device to reach the platform, registers it over MQTT and moves on once the device reports
 * ONLINE. View-model and device-manager state is fed in through four observers, and message
 * handlers advance the stage. The `stage` field drives both the UI and the choice of error text.
 * The main-thread `handler` holds stage delays and timeouts, and every
 * `removeCallbacksAndMessages(null)` drops all of them together. Once `stage` is FAILED, every
 * handler ignores further messages until the screen is rebuilt.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.wifi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.DisposableLambdaObserver;
import io.reactivex.internal.observers.LambdaObserver;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.network2.SslSocketFactoryProvider;
import app.dispatch5.WifiHelper;
import app.resource.Resource;
import app.ui.binding.AddingWizardBinding;
import app.text2.Utils;
import app.wizard.flow.RegistrationStage;
import app.util2.SharedHelpers;
import app.model.DeviceModel;
import app.util3.AppUtils;
import app.dispatch5.WifiNetwork;
import app.ui.stage.WizardStepFragment;

import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceAlertHelper;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixSpinner;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.WizardActivity;
import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.entity.device.DeviceStatus;
import org.cyberix.android.iotapi.entity.device.MqttConfig;
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo;
import org.cyberix.android.iotapi.entity.house.Controller;
import org.cyberix.android.iotapi.net.messages.ControllerAddMessage;
import org.cyberix.android.iotapi.net.messages.DeviceAddedMessage;
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage;
import org.cyberix.android.iotapi.net.messages.DeviceChangeMessage;
import org.cyberix.android.iotapi.net.messages.NetworkMessage;
import org.cyberix.android.iotapi.net.messages.NetworkMessageLocalServer;
import org.cyberix.iot.protocol.Hello;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiFragmentProcessAdding extends WizardStepFragment  {

    /**
     * Every delayed step and timeout in this screen is posted here, so clearing it cancels them
     * all at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Nullable
    public WifiHelper wifiConnector;

    @Nullable
    public LambdaObserver connectionTask;

    @Nullable
    public LambdaObserver pendingConnection;

    public AddingWizardBinding viewBinding;

    public String ssid = "";
    public String targetSsid = "";
    @Nullable public Device device;
    public String deviceId = "";
    @Nullable public Hello hello;
    /**
     * Saved across recreation in onSaveInstanceState, so a restored failed screen shows the same
     * message.
     */
    public int errorTitleRes = R.string.device_adding_error;
    public WifiAddingStage stage;
    public boolean networkConnected = false;
    public boolean ircAdded = false;
    public boolean mqttRegistered = false;

    /**
     * Maps the stage at the moment of failure to an error message. For example, DEVICE_FOUND and
     * CONNECTING_PLATFORM both give the platform error. FAILED or a null stage matches none of the
     * tests and falls through to the generic `device_adding_error`.
     */
    public static int getErrorMessageRes(WifiAddingStage stage) {
        return stage == WifiAddingStage.SEARCHING_DEVICE
            ? R.string.device_adding_error_search :
            (stage == WifiAddingStage.CONNECTING_PLATFORM || stage == WifiAddingStage.DEVICE_FOUND)
            ? R.string.device_adding_error_platform
            : (stage == WifiAddingStage.DEVICE_CONNECTED || stage == WifiAddingStage.DEVICE_REGISTRATION
                ? R.string.device_adding_error_registration : R.string.device_adding_error);
    }

    @Override
    public final int getNavigationId() {
        // Cancels the pending connection as a side effect, so asking for the next destination also
        // ends any open connect attempt; `ircAdded` picks the IRC-added screen over the end of
        // setup.
        cancelPendingConnection();
        return ircAdded ? R.id.toIrcAdded : R.id.toEndSetup;
    }

    @Override
    public final boolean isProcessAdding() {
        return true;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        wifiConnector = getViewModel().wifiConnector;
    }

    @Override
    public final View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        this.viewBinding = AddingWizardBinding.inflate(inflater);
        return this.viewBinding.scrollView;
    }

    public final boolean isFailed() {
        return stage == WifiAddingStage.FAILED;
    }

    @Override
    public final void onDestroy() {
        cancelPendingConnection();
        super.onDestroy();
    }

    public final boolean isManualAdd() {
        // Manual add counts only in the request flow; the argument alone is ignored for other
        // screen types.
        return requireArguments().getBoolean("MANUAL_ADD_KEY") && isRequestFlow();
    }

    @Override
    public final void onDestroyView() {
        // Drops all pending timeouts and stage steps so none of them runs against a binding whose
        // view is gone.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        // The ConnectivityManager is obtained before super.onDetach, while the fragment still
        // holds its context, and is then used to cancel the pending Wi-Fi request.
        Context context = requireContext();
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
            "connectivity"
        );
        super.onDetach();
        Timber.i("wifi_adding, onDetach");
        this.wifiConnector.cancelPendingWifiRequest(connectivityManager);
    }

    public final boolean isRequestFlow() {
        // Screen type 17 selects the request flow, which changes the texts, timers and target SSID
        // throughout this class.
        return this.screenType == 17;
    }

    public final void showFailure() {
        try {
            // Returning here leaves the method entirely, so a detached fragment keeps its current
            // stage and does not reach the cleanup below the try block.
            if (!isAdded()) {
                return;
            }
            // The error text is chosen from the stage before it is overwritten with FAILED at the
            // end of this method; reversing that order would always give the generic message.
            this.showErrorUi(WifiFragmentProcessAdding.getErrorMessageRes(this.stage));
            ((CyberixButton)this.viewBinding.stageIcon).setEnabled(true);
            switch (this.stage) {
                case SEARCHING_DEVICE: {
                    DeviceAlertHelper.reportAddDeviceError(this.requireContext());
                    AppUtils.logWifiError(this.requireContext(), "DEVICE_SEARCHING_ERROR");
                    this.getDeviceManager().cancelAddDevice(this.getHubKey());
                    ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.find_device);
                    break;
                }
                case CONNECTING_PLATFORM:
                case DEVICE_FOUND:
                    DeviceAlertHelper.reportAddDeviceError(this.requireContext());
                    AppUtils.logWifiError(this.requireContext(), "CONNECTING_PLATFORM_ERROR");
                    this.getDeviceManager().cancelAddDevice(this.getHubKey());
                    ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.connect_to_platform);
                    break;
                case DEVICE_REGISTRATION:
                case DEVICE_CONNECTED:
                    DeviceAlertHelper.reportAddDeviceError(this.requireContext());
                    AppUtils.logWifiError(this.requireContext(), "REGISTER_DEVICE_ERROR");
                    this.getDeviceManager().cancelAddDevice(this.getHubKey());
                    ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.device_registration);
            }
            ((CyberixButton)this.viewBinding.stageIcon).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // A UI failure is only logged, and the connection cleanup and FAILED stage below still
            // run.
            Timber.e(e.getCause(), "Failed when update UI wifi process");
        }
        cancelPendingConnection();
        this.bindDevice(this.device);
        // Setting FAILED last makes isFailed() true, and from then on every message handler
        // ignores incoming events.
        this.stage = WifiAddingStage.FAILED;
    }

    /**
     * Builds the MQTT registration request from the device's hello and the generated broker
     * credentials. Without a hello it records DEVICE_REGISTRATION without updating the UI and arms
     * a one-second timeout instead. With a hello but `mqttRegistered` already set, it does
     * nothing.
     */
    public final void registerMqttDevice() {
        if (this.hello != null && !this.mqttRegistered) {
            this.setStage(WifiAddingStage.DEVICE_REGISTRATION);
            Timber.d("Pair MQTT %s", this.hello.getDeviceName());

            try {
                // Any failure while reading the config or the selected house, such as a missing
                // value, lands in the catch below and is reported as MQTT_FAILED.
                MqttConfig mqttConfig = (MqttConfig) ((Resource) this.getViewModel().configSubject.getValue()).data;

                String deviceName = this.hello.getDeviceName();
                String brokerUsername = mqttConfig.generatedBrokerLogin;
                String brokerPassword = mqttConfig.generatedBrokerPassword;
                String nodeId = mqttConfig.generatedNodeId;
                String mac = this.hello.getMac();
                List<Controller> controllers = this.getHouse().getHouse().getControllers();
                DeviceModel deviceModel = DeviceModel.CYBERIX_MQTT_DEVICE;

                // A device added through one of the house's controllers is registered as a proxy device
                for (Controller controller : controllers) {
                    if (controller.id.equals(this.getHubKey())) {
                        deviceModel = DeviceModel.CYBERIX_MQTT_PROXY_DEVICE;
                        break;
                    }
                }

                String deviceModelStr = deviceModel.name();
                String operationId = SslSocketFactoryProvider.createAddingOperationId();
                MqttDeviceInfo mqttDeviceInfo = new MqttDeviceInfo(
                    deviceName,
                    brokerUsername,
                    brokerPassword,
                    nodeId,
                    mac,
                    deviceModelStr,
                    operationId
                );
                // The request goes through the view model under the same hub key used to choose
                // the proxy model.
                this.getViewModel().connectDevice(this.getHubKey(), mqttDeviceInfo);
            } catch (Exception e) {
                DeviceAlertHelper.reportAddDeviceError(this.requireContext());
                AppUtils.logWifiError(this.requireContext(), "MQTT_FAILED");
            }
        } else if (this.hello == null) {
            this.stage = WifiAddingStage.DEVICE_REGISTRATION;
            // Clears every other pending step before posting the timeout step, including the 30 s
            // and 120 s runnables of the request flow.
            this.scheduleTimeout(1000);
            DeviceAlertHelper.reportAddDeviceError(this.requireContext());
            AppUtils.logWifiError(this.requireContext(), "DEVICE_HELLO_NULL");
        }
    }

    public final void resetSpinner() {
        ((CyberixSpinner)this.viewBinding.spinner).show();
    }

    /**
     * Replaces, rather than adds to, whatever the handler had queued; only the new timeout step
     * remains.
     */
    public final void scheduleTimeout(int timeout) {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(
            new WifiAddingStepRunnable(this, 3),
            timeout
        );
    }

    public final void setTopMargin(int dps) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)this.viewBinding.statusDescription.getLayoutParams();
        // Converts dp to pixels with the screen density and truncates. For example, 128 dp at
        // density 2.0 gives 256 px, and 32 dp at 1.5 gives 48 px.
        marginLayoutParams.topMargin = (int)((float)dps * this.getResources().getDisplayMetrics().density);
        this.viewBinding.statusDescription.setLayoutParams(marginLayoutParams);
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("wifi_adding_failed", this.isFailed());
        outState.putInt("wifi_adding_error_title", this.errorTitleRes);
    }

    /**
     * Puts the spinner back and hides the error text. Because it resets the tint set by
     * showErrorUi, a retry starts from a clean searching layout.
     */
    public final void showSearchingUi() {
        ((CyberixSpinner)this.viewBinding.spinner).setVisibility(View.VISIBLE);
        ((ImageView)this.viewBinding.progressBar).setVisibility(View.GONE);
        ((ImageView)this.viewBinding.timerImage).clearColorFilter();
        ((ImageView)this.viewBinding.timerImage).setImageTintList(null);
        ((ImageView)this.viewBinding.timerImage).setImageResource(R.drawable.bg_circle_surface_brand);
        this.viewBinding.statusTitleIcon.setVisibility(View.VISIBLE);
        this.viewBinding.errorText.setVisibility(View.GONE);
        this.setTopMargin(128);
    }

    @Override
    public final void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Switches the whole layout to the error state and remembers `titleRes`, so it survives
     * recreation through onSaveInstanceState. It turns the stage button into a "try again" button;
     * callers decide whether that button is shown.
     */
    public final void showErrorUi(int titleRes) {
        errorTitleRes = titleRes;
        ((CyberixSpinner)this.viewBinding.spinner).hide();
        ((CyberixSpinner)this.viewBinding.spinner).setVisibility(View.GONE);
        ((ImageView)this.viewBinding.progressBar).setVisibility(View.VISIBLE);
        ((ImageView)this.viewBinding.timerImage).clearColorFilter();
        ((ImageView)this.viewBinding.timerImage).setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.bg_accent_disabled, null)));
        ((ImageView)this.viewBinding.progressBar).setImageTintList(null);
        ((ImageView)this.viewBinding.progressBar).setImageResource(R.drawable.ic_symbol_triangle_exclamation);
        ((ImageView)this.viewBinding.progressBar).setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.icon_disabled, null)));
        ((TextView)this.viewBinding.statusDescription).setText(titleRes);
        this.setTopMargin(32);
        this.viewBinding.statusTitleIcon.setVisibility(View.GONE);
        this.viewBinding.restartButton.setVisibility(View.GONE);
        this.viewBinding.progressContainer.setVisibility(View.GONE);
        this.viewBinding.hintText.setVisibility(View.GONE);
        this.viewBinding.errorText.setVisibility(View.VISIBLE);
        this.viewBinding.rootLayout.setVisibility(View.GONE);
        this.viewBinding.helpButton.setVisibility(View.GONE);
        ((CyberixButton)this.viewBinding.stageIcon).setText(R.string.try_again);
    }

    @Override
    public final void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public final void cancelPendingConnection() {
        // Cancels only a subscription that exists and that is not disposed yet.
        if (this.pendingConnection != null && !this.pendingConnection.isDisposed()) {
            DisposableHelper.dispose(this.pendingConnection);
        }
        if (this.connectionTask != null && !this.connectionTask.isDisposed()) {
            DisposableHelper.dispose(this.connectionTask);
        }
    }

    /** The cancel button's way out: one wizard step back, or the whole wizard at its breakpoint. */
    public final void goBack() {
        getWizardActivityRunIfActive(WizardActivity::navigateBack);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the failed flag and error title written by onSaveInstanceState. On a first
        // start both fall back to not failed and the generic error.
        boolean failed = savedInstanceState != null && savedInstanceState.getBoolean("wifi_adding_failed");
        this.errorTitleRes = savedInstanceState != null ? savedInstanceState.getInt("wifi_adding_error_title", R.string.device_adding_error) : R.string.device_adding_error;
        if (failed) {
            this.stage = WifiAddingStage.FAILED;
        }

        // The observers share one class and differ only by the index, which separates the
        // connection, search, registration and device-adding state sources.
        this.getViewModel().statusSubject.observe(
            this.getViewLifecycleOwner(),
            new WifiAddingStageObserver(this, 0)
        );
        this.getViewModel().deviceSearchState.observe(
            this.getViewLifecycleOwner(),
            new WifiAddingStageObserver(this, 1)
        );
        this.getViewModel().wifiScanSubject.observe(
            this.getViewLifecycleOwner(),
            new WifiAddingStageObserver(this, 2)
        );
        this.getDeviceManager().deviceUpdates.observe(
            this.getViewLifecycleOwner(),
            new WifiAddingStageObserver(this, 3)
        );
        this.viewBinding.helpButton.setVisibility(View.GONE);
        this.viewBinding.stageIcon.setVisibility(View.GONE);
        this.viewBinding.stageIcon.setOnClickListener(new WifiAddingClickListener(this, 1));
        SharedHelpers.highlightText(
            this.viewBinding.errorText,
            this.getString(R.string.try_again_or_contact_support),
            this.getString(R.string.contact_support_simple),
            this.getResources().getColor(R.color.text_link, null)
        );
        this.viewBinding.errorText.setOnClickListener(new WifiAddingClickListener(this, 0));
        this.viewBinding.cancelButton.setOnClickListener(new WifiAddingClickListener(this, 2));
        ((TextView)this.viewBinding.progressContainer).setText(R.string.device_can_make_wifi_request);
        // A restored failed screen shows the error with an enabled retry button and returns early,
        // so no new Wi-Fi connection or timer is started.
        if (failed) {
            this.showErrorUi(this.errorTitleRes);
            this.viewBinding.stageIcon.setVisibility(View.VISIBLE);
            this.viewBinding.stageIcon.setEnabled(true);
            return;
        }

        // The sound-speaker path only shows the waiting state and relies on association messages
        // to move forward, starting no Wi-Fi connection here.
        if (this.requireArguments().getBoolean("SOUND_SPEAKER_KEY", false)) {
            // The sound step hands the speaker's node on as CAMERA_DEVICE_ID; the device checks and
            // the device changes are matched against it.
            this.deviceId = this.requireArguments().getString("CAMERA_DEVICE_ID", "");
            this.showSetupState(RegistrationStage.WAITING);
            this.viewBinding.progressContainer.setVisibility(View.GONE);
        } else {
            this.setStage(WifiAddingStage.SEARCHING_DEVICE);
            // Remembers the network the phone was on before the device connection is made.
            this.ssid = ((WifiManager) this.requireContext().getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo()
                .getSSID();
            // `targetSsid` is assigned only further down, so on a first creation this logs the
            // initial empty value.
            Timber.i("Create connection to %s", this.targetSsid);
            WifiNetwork network = new WifiNetwork();
            ConnectivityManager cm = (ConnectivityManager) this.requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            network.ssid = this.getArguments().getString("WIFI_DEVICE_SSID_KEY");
            String pwd = this.getArguments().getString("WIFI_DEVICE_PWD_KEY");
            Timber.i("connectToWifiDevice");
            // If an earlier connect subscription is still active, no second one is started.
            if (this.connectionTask != null && !this.connectionTask.isDisposed()) {
                Timber.w("Connection already started");
            } else {
                Network deviceNetwork = this.getArguments().getParcelable("DEVICE_NETWORK_KEY");
                // If a device network was passed in the arguments, it is used directly and no
                // Wi-Fi request is made.
                if (deviceNetwork != null) {
                    Timber.d("Already connected to ACME-SW (maybe manual connect), try to send config");
                    this.getViewModel().startConnectAttempts(this.requireContext(), deviceNetwork);
                } else {
                    Observable connectionEmitter = this.wifiConnector.connectWifiApi29(
                        this.requireContext(),
                        network,
                        pwd
                    ).observeOn(AndroidSchedulers.mainThread());
                    WifiRequestCancelAction on = new WifiRequestCancelAction(this, cm);

                    LambdaObserver consumerObserver = new LambdaObserver(
                        new WifiConnectCallback(this, 0),
                        new WifiConnectCallback(this, 1),
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()
                    );
                    try {
                        // Subscribes with the two connect callbacks and the dialog listener, which
                        // holds the ConnectivityManager. Any checked failure is rethrown wrapped
                        // as a NullPointerException, with the original as cause.
                        connectionEmitter.subscribe(new DisposableLambdaObserver(consumerObserver, Functions.emptyConsumer(), on));
                    }
                    catch (NullPointerException nullPointerException) {
                        throw nullPointerException;
                    } catch (Throwable t) {
                        throw Utils.newNpeWithCauses(t, t, "Actually not, but can't throw other exceptions due to RS", t);
                    }
                    // Stored only after subscribing succeeds, so a throw above leaves the previous
                    // task in place.
                    this.connectionTask = consumerObserver;
                }
            }
            this.viewBinding.progressContainer.setVisibility(View.VISIBLE);
        }

        // The 30 s and 120 s steps are posted after setStage has run, so they survive the
        // scheduling it did; any later scheduleTimeout call clears them.
        if (this.screenType == 17) {
            this.targetSsid = "ACME-SA";
            this.viewBinding.restartButton.setVisibility(View.VISIBLE);
            ((TextView)this.viewBinding.restartButton).setText(R.string.device_add_description);
            this.handler.postDelayed(new WifiAddingStepRunnable(this, 4), 30000L);
            this.handler.postDelayed(new WifiAddingStepRunnable(this, 0), 120000L);
            if (!this.requireArguments().getBoolean("MANUAL_ADD_KEY")) {
                this.resetSpinner();
            }
        } else {
            this.targetSsid = "ACME-SW";
            this.viewBinding.restartButton.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a stage change. It first resets the shared texts and hides the buttons, then sets
     * what is specific to the stage. In the request flow the progress container stays hidden
     * unless a stage adds to it.
     */
    public final void setStage(WifiAddingStage stage) {
        this.stage = stage;
        ((TextView)this.viewBinding.statusDescription).setText(R.string.add_device_to_app_simple);
        this.viewBinding.stageIcon.setVisibility(View.GONE);
        this.viewBinding.hintText.setVisibility(View.GONE);
        this.viewBinding.helpButton.setVisibility(View.GONE);
        if (this.isRequestFlow()) {
            this.viewBinding.progressContainer.setVisibility(View.GONE);
        } else {
            this.viewBinding.progressContainer.setVisibility(View.VISIBLE);
        }

        switch (this.stage) {
            case SEARCHING_DEVICE:
                this.showSearchingUi();
                if (this.isManualAdd()) {
                    ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.find_device);
                    ((TextView)this.viewBinding.restartButton).setText(R.string.device_add_description);
                    this.resetSpinner();
                } else if (this.isRequestFlow()) {
                    ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.preparation_connection);
                } else {
                    // Only the automatic non-request search gets the 30-second timeout; manual and
                    // request-flow searches wait on other triggers.
                    this.scheduleTimeout(30000);
                    ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.find_device);
                    ((TextView)this.viewBinding.restartButton).setText(R.string.finding_device_in_network);
                    this.resetSpinner();
                }
                break;
            case DEVICE_FOUND:
                if (!this.isRequestFlow() || this.isManualAdd()) {
                    ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.device_found);
                }
                break;
            case CONNECTING_PLATFORM:
                // The next step runs one second later through the handler, so a clearing of the
                // handler before then cancels it.
                this.handler.postDelayed(new WifiAddingStepRunnable(this, 1), 1000L);
                break;
            case DEVICE_CONNECTED:
                if (!this.isRequestFlow() || this.isManualAdd()) {
                    ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.device_connected);
                }
                break;
            case DEVICE_REGISTRATION:
                this.handler.postDelayed(new WifiAddingStepRunnable(this, 2), 1000L);
                break;
        }
    }

    /**
     * Updates only the title (and hides progress) for the speaker flow's association progress; it
     * never changes `stage`.
     */
    public final void showSetupState(RegistrationStage registrationStage) {
        switch (registrationStage) {
            case WAITING:
                ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.preparation_connection);
                break;
            case CONNECTING:
                this.viewBinding.progressContainer.setVisibility(View.GONE);
                ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.connect_to_platform);
                break;
            case REGISTER:
                this.viewBinding.progressContainer.setVisibility(View.GONE);
                ((TextView)this.viewBinding.statusTitleIcon).setText(R.string.device_registration);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAdded(DeviceAddedMessage message) {
        if (!this.isFailed() && message != null && message.deviceInfo != null) {
            // The device is stored even when it is not yet ONLINE, so showFailure can still bind
            // it; navigation happens only on ONLINE.
            this.device = message.deviceInfo;
            if (this.device.status == DeviceStatus.ONLINE) {
                this.getDeviceManager().onDeviceAdded(message);
                // Pending timeouts are cleared before navigating so none can mark the finished
                // step as failed.
                this.handler.removeCallbacksAndMessages(null);
                this.navigateNext();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceAssociation(DeviceAssociationMessage message) {
        if (!this.isFailed() && this.requireArguments().getBoolean("SOUND_SPEAKER_KEY")) {
            // Only the association states START and PROGRESS move the title; any other value
            // leaves it as it is.
            if ("START".equals(message.associationState)) {
                this.showSetupState(RegistrationStage.CONNECTING);
            } else if ("PROGRESS".equals(message.associationState)) {
                this.showSetupState(RegistrationStage.REGISTER);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceChange(DeviceChangeMessage message) {
        // Only changes for the node whose id equals `deviceId` are taken.
        if (!this.isFailed() && message.deviceDto.getNodeId().equals(this.deviceId)) {
            this.device = message.deviceDto;
            if (this.device.status == DeviceStatus.ONLINE) {
                this.getDeviceManager().onDeviceChanged(message);
                this.handler.removeCallbacksAndMessages(null);
                this.navigateNext();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIRCAdded(ControllerAddMessage message) {
        // Requires the SL10 setting and a controller whose type contains "irc" in any letter case
        // (for example "HUB-IRC"), or, when eligible, a hub IR controller. Setting `ircAdded`
        // makes getNavigationId pick the IRC-added screen.
        if (!this.isFailed() && SslSocketFactoryProvider.isSl10() && message.controllerInfo != null && (message.controllerInfo.getTypeController().toLowerCase().contains("irc") || SslSocketFactoryProvider.isSl10Eligible() && message.controllerInfo.isHubObnoVo())) {
            this.ircAdded = true;
            this.handler.removeCallbacksAndMessages(null);
            this.navigateNext();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkMessage(NetworkMessage message) {
        // Advances only while connecting to the platform and after a hello arrived, so a repeat or
        // early availability message has no effect.
        if (!this.isFailed() && message.isServerAvailable() && this.stage == WifiAddingStage.CONNECTING_PLATFORM && this.hello != null) {
            this.networkConnected = true;
            this.setStage(WifiAddingStage.DEVICE_CONNECTED);
            this.registerMqttDevice();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkMessageSl(NetworkMessageLocalServer message) {
        // Works like onNetworkMessage for the local server, but leaves `networkConnected`
        // unchanged.
        if (!this.isFailed() && message.isServerAvailable() && this.stage == WifiAddingStage.CONNECTING_PLATFORM && this.hello != null) {
            this.setStage(WifiAddingStage.DEVICE_CONNECTED);
            this.registerMqttDevice();
        }
    }

    /**
     * Stages run in declaration order for a successful add; FAILED is final, and the handlers do
     * not leave it.
     */
    public enum WifiAddingStage {
        SEARCHING_DEVICE,
        DEVICE_FOUND,
        CONNECTING_PLATFORM,
        DEVICE_CONNECTED,
        DEVICE_REGISTRATION,
        FAILED;
    }
}
