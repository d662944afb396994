/*
 * Holds one target object, one boolean and a kind; on invoke it runs the single action that kind
 * selects. The actions are: toggling a stream control, reverting a storage loop switch with an
 * error, finishing or aborting a device-adding wizard, reporting a connection pool timeout,
 * showing a device hint, or navigating from the code entry screen. Every branch returns kotlin.Unit.INSTANCE.
 * The target must be the type its kind expects, or the cast throws ClassCastException.
 */
package app.camera3;

import android.database.SQLException;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceBaseFragment;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.GenericDeviceAdditionHooks;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.HubDeviceAdditionHooks;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.MqttDeviceAdditionHooks;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.SmartSpeakerDeviceAdditionHooks;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.ZWaveAddingHooks;
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.ZigbeeDeviceAdditionHooks;
import org.cyberix.android.feature.auth.ui.otp.AuthOtpCodeFragment;
import org.cyberix.android.feature.camera.ui.settings.CameraStorageFragment;

import app.auth.password.AuthBaseFragment;
import app.alarm.DeviceDetailsBottomFragment;

public final class ActionInvoker implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ActionInvoker(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // The flag is passed straight to setEnabled on the StreamControl held by the
            // PlaybackActions target.
            case 0:
                ((StreamControl) ((PlaybackActions) this.target).control).setEnabled(this.flag);
                return kotlin.Unit.INSTANCE;
            case 1: {
                CameraStorageFragment cameraStorageFragment = (CameraStorageFragment) this.target;
                // The switch is set to the opposite of flag, so flag true unchecks it. Nothing
                // happens once the binding is gone.
                boolean checked = !this.flag;
                if (cameraStorageFragment.binding != null) {
                    cameraStorageFragment.setRecordLoopChecked(checked);
                    cameraStorageFragment.showError(R.string.feature_camera_error);
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2:
                HubDeviceAdditionHooks hubDeviceAdditionHooks = (HubDeviceAdditionHooks) this.target;
                // For kinds 2 to 6, the wizard is finished only when flag is true; false does
                // nothing.
                if (this.flag) {
                    hubDeviceAdditionHooks.fragment.finishWizard();
                }
                return kotlin.Unit.INSTANCE;
            case 3:
                GenericDeviceAdditionHooks genericDeviceAdditionHooks = (GenericDeviceAdditionHooks) this.target;
                if (this.flag) {
                    genericDeviceAdditionHooks.fragment.finishWizard();
                }
                return kotlin.Unit.INSTANCE;
            case 4:
                MqttDeviceAdditionHooks mqttDeviceAdditionHooks = (MqttDeviceAdditionHooks) this.target;
                if (this.flag) {
                    mqttDeviceAdditionHooks.fragment.finishWizard();
                }
                return kotlin.Unit.INSTANCE;
            case 5:
                SmartSpeakerDeviceAdditionHooks smartSpeakerDeviceAdditionHooks = (SmartSpeakerDeviceAdditionHooks) this.target;
                if (this.flag) {
                    smartSpeakerDeviceAdditionHooks.fragment.finishWizard();
                }
                return kotlin.Unit.INSTANCE;
            case 6:
                ZigbeeDeviceAdditionHooks zigbeeDeviceAdditionHooks = (ZigbeeDeviceAdditionHooks) this.target;
                if (this.flag) {
                    zigbeeDeviceAdditionHooks.fragment.finishWizard();
                }
                return kotlin.Unit.INSTANCE;
            case 7:
                ZWaveAddingHooks zWaveAddingHooks = (ZWaveAddingHooks) this.target;
                // Kind 7 aborts the adding instead of finishing a wizard, again only when flag is
                // true.
                if (this.flag) {
                    zWaveAddingHooks.abortAdding();
                }
                return kotlin.Unit.INSTANCE;
            case 8:
                q4.e_2 connectionPool = (q4.e_2) this.target;
                // flag true names the reader pool in the message and false the writer pool. Both
                // pools are then appended, writer first, each through d on its pool object.
                String str = this.flag ? "reader" : "writer";
                StringBuilder sb = new StringBuilder();
                sb.append("Timed out attempting to acquire a " + str + " connection.");
                sb.append("\n\nWriter pool:\n");
                connectionPool.b.d(sb);
                sb.append("Reader pool:");
                sb.append('\n');
                connectionPool.a.d(sb);
                String message = sb.toString();
                try {
                    // always throws
                    ab.b_2.j0(5, message);
                    throw null;
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw e;
                }
            case 9: {
                DeviceBaseFragment deviceBaseFragment = (DeviceDetailsBottomFragment) this.target;
                // flag true shows the no-connection hint, false the turn-on hint.
                deviceBaseFragment.showMessage(this.flag ? R.string.device_no_connection_hint : R.string.device_turn_on_hint);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                AuthBaseFragment authBaseFragment = (AuthOtpCodeFragment) this.target;
                if (this.flag) {
                    // s() is called on the navigation controller only when flag is true; otherwise
                    // nothing happens.
                    authBaseFragment.getNavController().s();
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * Sets the same fields as the other constructor, with flag and target in the opposite order,
     * so either call form builds an identical object.
     */
    public ActionInvoker(boolean flag, Object target, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }
}
