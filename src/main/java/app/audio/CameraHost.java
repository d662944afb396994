/*
 * Services the camera screens reach by casting m0() to this type, such as getHostActivity for
 * finishing or asking for help and getDevice for connecting a device.
 */
package app.audio;

import app.session.AppDependencies;
import state.events.DeviceRegistry;
import state.events.MqttRegistrar;
import state.events.WindowHolder;
import state.events.WizardActions;

public interface CameraHost {

    Object getCardSection();

    WizardActions getDevice();

    DeviceRegistry getHeader();

    AppDependencies getConnectionInfo();

    WindowHolder getHostActivity();

    MqttRegistrar getNavigation();

    boolean isConnected();

    boolean isLoading();

    String getLabel(String sessionId);
}
