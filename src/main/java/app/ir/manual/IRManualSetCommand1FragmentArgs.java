/*
 * Rebuilds from a Bundle the arguments that ToSetCommand1Directions.a() writes. fromBundle
 * requires obnoVoId, irDeviceNodeId, ir_commands_mode and isFirstButton to be present and
 * non-null, copies each one into a map, and throws on the first one that fails. The getters,
 * equals, hashCode and toString then read that map. The key names must stay in step with the
 * writer's keys, or fromBundle rejects the Bundle as missing a required argument.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;

public final class IRManualSetCommand1FragmentArgs {
    /**
     * Filled by fromBundle. The getters cast each value on read, and getFirstButton also unboxes
     * it.
     */
    public final HashMap arguments = new HashMap();

    public static IRManualSetCommand1FragmentArgs fromBundle(Bundle bundle) {
        String str;
        IRManualSetCommand1FragmentArgs iRManualSetCommand1FragmentArgs = new IRManualSetCommand1FragmentArgs();
        // The class loader is set before any value is read so that the Bundle can unparcel the
        // app's own IRCommandsModeEnum type.
        bundle.setClassLoader(IRManualSetCommand1FragmentArgs.class.getClassLoader());
        // Each check separates a missing key, which has no default and is therefore required, from
        // a key present with a null value. Both throw IllegalArgumentException, with different
        // messages.
        if (bundle.containsKey("obnoVoId")) {
            str = bundle.getString("obnoVoId");
            if (str == null) {
                throw new IllegalArgumentException("Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
            }
            iRManualSetCommand1FragmentArgs.arguments.put("obnoVoId", str);
        } else {
            throw new IllegalArgumentException("Required argument \"obnoVoId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("irDeviceNodeId")) {
            str = bundle.getString("irDeviceNodeId");
            if (str == null) {
                throw new IllegalArgumentException("Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
            }
            iRManualSetCommand1FragmentArgs.arguments.put("irDeviceNodeId", str);
        } else {
            throw new IllegalArgumentException("Required argument \"irDeviceNodeId\" is missing and does not have an android:defaultValue");
        }
        // Presence is checked before the type test, so a Bundle without ir_commands_mode fails
        // with the missing-argument message first.
        if (!bundle.containsKey("ir_commands_mode")) {
            throw new IllegalArgumentException("Required argument \"ir_commands_mode\" is missing and does not have an android:defaultValue");
        } else if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
            // bundle.get returns the stored object uncast. A value of another type under this key
            // would throw ClassCastException here rather than IllegalArgumentException.
            IRCommandsModeEnum iRCommandsModeEnum = (IRCommandsModeEnum) bundle.get("ir_commands_mode");
            if (iRCommandsModeEnum == null) {
                throw new IllegalArgumentException("Argument \"ir_commands_mode\" is marked as non-null but was passed a null value.");
            }
            iRManualSetCommand1FragmentArgs.arguments.put("ir_commands_mode", iRCommandsModeEnum);
            // isFirstButton is read only after the mode check passes. containsKey is tested first
            // because getBoolean returns false for a missing key, which would hide the absence.
            if (bundle.containsKey("isFirstButton")) {
                iRManualSetCommand1FragmentArgs.arguments.put("isFirstButton", Boolean.valueOf(bundle.getBoolean("isFirstButton")));
            } else {
                throw new IllegalArgumentException("Required argument \"isFirstButton\" is missing and does not have an android:defaultValue");
            }
        } else {
            throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
        }
        return iRManualSetCommand1FragmentArgs;
    }

    public final IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum) this.arguments.get("ir_commands_mode");
    }

    public final String getObnoVoId() {
        return (String) this.arguments.get("obnoVoId");
    }

    public final String getIrDeviceNodeId() {
        return (String) this.arguments.get("irDeviceNodeId");
    }

    /**
     * Unboxes without a null check, so it works only on instances whose map holds the key, as
     * fromBundle always ensures.
     */
    public final boolean getFirstButton() {
        return ((Boolean) this.arguments.get("isFirstButton")).booleanValue();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        IRManualSetCommand1FragmentArgs iRManualSetCommand1FragmentArgs = (IRManualSetCommand1FragmentArgs) obj;
        if (this.arguments.containsKey("obnoVoId") != iRManualSetCommand1FragmentArgs.arguments.containsKey("obnoVoId")) {
            return false;
        }
        if (getObnoVoId() == null ? iRManualSetCommand1FragmentArgs.getObnoVoId() != null : !getObnoVoId().equals(iRManualSetCommand1FragmentArgs.getObnoVoId())) {
            return false;
        }
        if (this.arguments.containsKey("irDeviceNodeId") != iRManualSetCommand1FragmentArgs.arguments.containsKey("irDeviceNodeId")) {
            return false;
        }
        if (getIrDeviceNodeId() == null ? iRManualSetCommand1FragmentArgs.getIrDeviceNodeId() != null : !getIrDeviceNodeId().equals(iRManualSetCommand1FragmentArgs.getIrDeviceNodeId())) {
            return false;
        }
        if (this.arguments.containsKey("ir_commands_mode") != iRManualSetCommand1FragmentArgs.arguments.containsKey("ir_commands_mode")) {
            return false;
        }
        if (getIrCommandsMode() == null ? iRManualSetCommand1FragmentArgs.getIrCommandsMode() != null : !getIrCommandsMode().equals(iRManualSetCommand1FragmentArgs.getIrCommandsMode())) {
            return false;
        }
        // Presence is compared before the flags, so a map missing isFirstButton on only one side
        // returns false instead of throwing while unboxing.
        if (this.arguments.containsKey("isFirstButton") != iRManualSetCommand1FragmentArgs.arguments.containsKey("isFirstButton")) {
            return false;
        }
        return getFirstButton() == iRManualSetCommand1FragmentArgs.getFirstButton();
    }

    @Override
    public final int hashCode() {
        int i;
        int i2;
        int i3 = 0;
        if (getObnoVoId() != null) {
            i = getObnoVoId().hashCode();
        } else {
            i = 0;
        }
        int i4 = (i + 31) * 31;
        if (getIrDeviceNodeId() != null) {
            i2 = getIrDeviceNodeId().hashCode();
        } else {
            i2 = 0;
        }
        i2 = (i4 + i2) * 31;
        if (getIrCommandsMode() != null) {
            i3 = getIrCommandsMode().hashCode();
        }
        // Unlike the Directions classes, no class constant is added at the end. For example, if
        // all three reference fields hashed to 0 and isFirstButton were true, the chain gives
        // 31*31 = 961, then 961*31 = 29791, then 29791*31 + 1 = 923522.
        return ((i2 + i3) * 31) + (getFirstButton() ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "IRManualSetCommand1FragmentArgs{obnoVoId=" + getObnoVoId() + ", irDeviceNodeId=" + getIrDeviceNodeId() + ", irCommandsMode=" + getIrCommandsMode() + ", isFirstButton=" + getFirstButton() + "}";
    }
}
