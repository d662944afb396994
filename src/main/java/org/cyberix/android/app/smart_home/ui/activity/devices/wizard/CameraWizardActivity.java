/*
 * Gives the camera wizard its CameraHost by handing almost every call to a single WizardHost that
 * is created with this activity. The header, card section and connection info come from fields on
 * that delegate, and the device, navigation, label and host activity come from its methods.
 * Loading and connectivity answers come from static helpers instead. Every getter therefore
 * returns state that the delegate owns, not the activity.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard;

import app.audio.CameraHost;

import app.form.state.PlatformVersionCheck;

import app.session.AppDependencies;

import state.events.DeviceRegistry;
import state.events.MqttRegistrar;
import state.events.WindowHolder;
import state.events.WizardActions;
import state.events.WizardHost;

import app.network2.SslSocketFactoryProvider;

public class CameraWizardActivity extends WizardActivity implements CameraHost {

    public static final int INITIAL_STEP = 0;
    // Most host calls are forwarded to the shared wizard host.
    public final WizardHost wizardDelegate = new WizardHost(this);
    // The MQTT settings, camera registration and pairing state of the camera steps; the QR step
    // reaches it as qrRepository, the sound step as flowTracker, the legacy step as
    // cameraPairingRepository.
    public final CameraPlatform platform = new CameraPlatform();

    public final CameraPlatform qrRepository() {
        return platform;
    }

    public final CameraPlatform flowTracker() {
        return platform;
    }

    public final CameraPlatform cameraPairingRepository() {
        return platform;
    }

    @Override
    public final DeviceRegistry getHeader() {
        // Casts the delegate's current deviceRegistry value, which throws ClassCastException if
        // that value is not a DeviceRegistry.
        return wizardDelegate.getHeader();
    }

    @Override
    public final WizardActions getDevice() {
        return wizardDelegate.getDevice();
    }

    @Override
    public final MqttRegistrar getNavigation() {
        return wizardDelegate.getNavigation();
    }

    @Override
    public final Object getCardSection() {
        return wizardDelegate.getCardSection();
    }

    @Override
    public final String getLabel(String str) {
        return wizardDelegate.getLabel(str);
    }

    @Override
    public final AppDependencies getConnectionInfo() {
        return wizardDelegate.getConnectionInfo();
    }

    @Override
    public final WindowHolder getHostActivity() {
        return wizardDelegate.getHostActivity();
    }

    @Override
    public final boolean isLoading() {
        return SslSocketFactoryProvider.isOfflineMode();
    }

    @Override
    public final boolean isConnected() {
        return PlatformVersionCheck.INSTANCE.isCloudVersion22Supported();
    }
}
