/*
 * Contract for driving one device association: starting, stopping, aborting, resetting and
 * retrying the flow, running or cancelling the device interview, taking in association messages,
 * and exposing state, sub-state, progress, retry count, the selected device and its name.
 */
package app.smarthome.mapping;

import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage;

public interface AssociationController {

    void abort();

    void cancelInterview();

    void finish();

    String getAssociationState();

    String getDeviceName();

    int getProgress();

    int getRetryCount();

    String getSubState();

    boolean isCancelled();

    boolean isDeviceSupported(Device device);

    boolean isInterviewing();

    boolean isReady();

    void onAssociationMessage(DeviceAssociationMessage deviceAssociationMessage);

    void reset();

    void retry();

    void selectDevice(Device device);

    void setBusy(boolean busy);

    void setDeviceName(String str);

    void setProgress(int progress);

    void start();

    void startInterview();

    void stop();
}
