/*
 * Contract for driving one device association: starting, stopping, aborting, resetting and
 * retrying the flow, running or cancelling the device interview, taking in association messages,
 * and exposing state, sub-state, progress, retry count, the selected device and its name.
 */
package app.smarthome.mapping;

import org.cyberix.android.iotapi.entity.device.Device;
import org.cyberix.android.iotapi.net.messages.DeviceAssociationMessage;

public interface AssociationController {

    default void abort() {
        cancel();
    }

    default void cancelInterview() {
    }

    default void finish() {
    }

    String getAssociationState();

    String getDeviceName();

    int getProgress();

    default int getRetryCount() {
        return 0;
    }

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

    default void setProgress(int progress) {
        onError(progress);
    }

    void start();

    default void startInterview() {
    }

    void stop();

    // What the adding step (DeviceProcessAddingFragment) asks of the hooks beyond the contract
    // above; a flow's hooks override what concerns it.

    /** A flow's error code; setProgress reports through it unless a flow overrides setProgress. */
    default void onError(int code) {
    }

    default void cancel() {
    }

    default void pause() {
    }

    default void clear() {
    }

    default void release() {
    }

    /** The stage a flow starts at. */
    default int getStartStep() {
        return 0;
    }

    /** Whether the step may start its process at once, before any device message. */
    default boolean isReadyOnStart() {
        return isReady();
    }

    default void onFreshStart() {
    }

    default boolean isWaitingForDevice() {
        return false;
    }

    default void setDeviceOnline(boolean online) {
    }

    /** The hint text shown under the stages; 0 shows none. */
    default int getHintRes() {
        return 0;
    }

    /** A controller named by a pending request: the hooks take it as their controller. */
    default void requestController(String controllerId) {
        setDeviceName(controllerId);
    }

    /** The node or device id the step waits for; the flows keep it as their association state. */
    default String getExpectedDeviceId() {
        return getAssociationState();
    }

    /** Whether, without an expected device id, a device of the expected controller is accepted. */
    default boolean allowsControllerMatch() {
        return true;
    }

    default void onDeviceUpdated(Device device) {
    }

    /** True when the hooks take over an online device; false lets the step start its process. */
    default boolean onDeviceOnline(Device device) {
        return false;
    }

    default void onDeviceReady() {
    }

    default void onDskFailed() {
    }

    default void onServerAvailable() {
    }
}
