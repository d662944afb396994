/*
 * Parses and holds the five arguments obnoVoId, irDeviceNodeId, isCustomIr, isAcCombination
 * and irCommandsMode, read from a Bundle. fromBundle fills an instance: it checks each key in a
 * fixed order, stores accepted values in the shared values map, and throws on the first required
 * argument that is missing or null. The getters, toString, equals and hashCode all read back from
 * that map, so they rely on fromBundle having completed. isAcCombination is the only optional
 * argument and falls back to false.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;

public final class IRManualSetCommand2FragmentArgs {
    private static final String IR_CONTROLLER_ID_KEY = "obnoVoId";
    private static final String IR_DEVICE_NODE_ID_KEY = "irDeviceNodeId";
    private static final String IS_CUSTOM_IR_KEY = "isCustomIr";
    private static final String IS_AC_COMBINATION_KEY = "isAcCombination";
    private static final String IR_COMMANDS_MODE_KEY = "irCommandsMode";

    /**
     * This is a raw map, so each getter casts its entry, and the boolean getters unbox it, which
     * throws NullPointerException if the key is absent.
     */
    public final HashMap values = new HashMap();

    /**
     * Required keys are checked in the order obnoVoId, irDeviceNodeId, isCustomIr,
     * irCommandsMode, so only the first problem is reported. For example, a bundle holding
     * obnoVoId and isCustomIr but no irDeviceNodeId fails on irDeviceNodeId, even though
     * irCommandsMode is missing too.
     */
    public static IRManualSetCommand2FragmentArgs fromBundle(Bundle bundle) {
        IRManualSetCommand2FragmentArgs args = new IRManualSetCommand2FragmentArgs();
        // Set before any read so that a Parcelable or Serializable irCommandsMode value can be
        // unmarshalled with this class's loader.
        bundle.setClassLoader(IRManualSetCommand2FragmentArgs.class.getClassLoader());
        if (bundle.containsKey(IR_CONTROLLER_ID_KEY)) {
            String obnoVoId;
            // getString returns null both for an explicit null and for a value of another type,
            // and the check below rejects either case.
            obnoVoId = bundle.getString(IR_CONTROLLER_ID_KEY);
            if (obnoVoId != null) {
                args.values.put(IR_CONTROLLER_ID_KEY, obnoVoId);
                if (bundle.containsKey(IR_DEVICE_NODE_ID_KEY)) {
                    String irDeviceNodeId;
                    irDeviceNodeId = bundle.getString(IR_DEVICE_NODE_ID_KEY);
                    if (irDeviceNodeId != null) {
                        args.values.put(IR_DEVICE_NODE_ID_KEY, irDeviceNodeId);
                        if (bundle.containsKey(IS_CUSTOM_IR_KEY)) {
                            // Only presence is checked here; getBoolean yields false if the stored
                            // value is not a boolean.
                            args.values.put(IS_CUSTOM_IR_KEY, bundle.getBoolean(IS_CUSTOM_IR_KEY));
                            if (bundle.containsKey(IS_AC_COMBINATION_KEY)) {
                                args.values.put(IS_AC_COMBINATION_KEY, bundle.getBoolean(IS_AC_COMBINATION_KEY));
                            } else {
                                // A missing isAcCombination is the one tolerated absence; false is
                                // stored so the isAcCombination getter always finds a Boolean to
                                // unbox.
                                args.values.put(IS_AC_COMBINATION_KEY, false);
                            }
                            if (bundle.containsKey(IR_COMMANDS_MODE_KEY)) {
                                // Decided from the class alone, before reading, so an unsupported
                                // type fails with UnsupportedOperationException for every bundle
                                // rather than with a cast error.
                                if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                                    IRCommandsModeEnum irCommandsMode;
                                    // Reads the value whether it was stored with putParcelable or
                                    // putSerializable; a value of another type makes this cast
                                    // throw ClassCastException.
                                    irCommandsMode = (IRCommandsModeEnum) bundle.get(IR_COMMANDS_MODE_KEY);
                                    if (irCommandsMode != null) {
                                        args.values.put(IR_COMMANDS_MODE_KEY, irCommandsMode);
                                        // This is the only successful exit, and by this point all
                                        // five keys are in values.
                                        return args;
                                    } else throw new IllegalArgumentException("Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
                                } else throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                            } else throw new IllegalArgumentException("Required argument \"irCommandsMode\" is missing and does not have an android:defaultValue");
                        } else throw new IllegalArgumentException("Required argument \"isCustomIr\" is missing and does not have an android:defaultValue");
                    } else throw new IllegalArgumentException("Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
                } else throw new IllegalArgumentException("Required argument \"irDeviceNodeId\" is missing and does not have an android:defaultValue");
            } else throw new IllegalArgumentException("Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
        } else throw new IllegalArgumentException("Required argument \"obnoVoId\" is missing and does not have an android:defaultValue");
    }


    public final String getObnoVoId() {
        return (String) values.get(IR_CONTROLLER_ID_KEY);
    }

    public final String getIrDeviceNodeId() {
        return (String) values.get(IR_DEVICE_NODE_ID_KEY);
    }

    /**
     * Unboxes the stored Boolean; fromBundle either stores isCustomIr and isAcCombination before
     * returning or throws, so both are present on any instance it returns.
     */
    public final boolean isCustomIr() {
        return (boolean) values.get(IS_CUSTOM_IR_KEY);
    }

    public final boolean isAcCombination() {
        return (boolean) values.get(IS_AC_COMBINATION_KEY);
    }

    /** The Safe Args getter names the screen reads (isCustomIr/isAcCombination under get-names). */
    public final boolean getCustomIr() {
        return isCustomIr();
    }

    public final boolean getAcCombination() {
        return isAcCombination();
    }

    public final IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum) values.get(IR_COMMANDS_MODE_KEY);
    }


    @NonNull
    @Override
    public final String toString() {
        return "IRManualSetCommand2FragmentArgs{"
                + "obnoVoId=" + getObnoVoId()
                + ", irDeviceNodeId=" + getIrDeviceNodeId()
                + ", isCustomIr=" + isCustomIr()
                + ", isAcCombination=" + isAcCombination()
                + ", irCommandsMode=" + getIrCommandsMode()
                + "}";
    }

    /**
     * For each key, presence is compared before value, in the same order that hashCode folds the
     * fields, so equal instances hash alike.
     */
    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            IRManualSetCommand2FragmentArgs that = (IRManualSetCommand2FragmentArgs) object;
            if (values.containsKey(IR_CONTROLLER_ID_KEY) != that.values.containsKey(IR_CONTROLLER_ID_KEY)) {
                return false;
            }
            if (getObnoVoId() != null ? !getObnoVoId().equals(that.getObnoVoId()) : that.getObnoVoId() != null) {
                return false;
            }
            if (values.containsKey(IR_DEVICE_NODE_ID_KEY) != that.values.containsKey(IR_DEVICE_NODE_ID_KEY)) {
                return false;
            }
            if (getIrDeviceNodeId() != null ? !getIrDeviceNodeId().equals(that.getIrDeviceNodeId()) : that.getIrDeviceNodeId() != null) {
                return false;
            }
            if (values.containsKey(IS_CUSTOM_IR_KEY) != that.values.containsKey(IS_CUSTOM_IR_KEY)) {
                return false;
            }
            // Unboxes both sides, so both instances must hold isCustomIr; the same holds for
            // isAcCombination below.
            if (isCustomIr() != that.isCustomIr()) {
                return false;
            }
            if (values.containsKey(IS_AC_COMBINATION_KEY) != that.values.containsKey(IS_AC_COMBINATION_KEY)) {
                return false;
            }
            if (isAcCombination() != that.isAcCombination()) {
                return false;
            }
            if (values.containsKey(IR_COMMANDS_MODE_KEY) != that.values.containsKey(IR_COMMANDS_MODE_KEY)) {
                return false;
            }
            return getIrCommandsMode() != null ? getIrCommandsMode().equals(that.getIrCommandsMode()) : that.getIrCommandsMode() == null;
        } else {
            return false;
        }
    }

    /**
     * Starts at 1 and folds each field in with multiplier 31, counting null as 0 and booleans as 1
     * or 0. For example, if the two ids leave r, then isCustomIr true and isAcCombination false
     * give 31*r+1 and then 31*(31*r+1)+0. Arithmetic wraps on int overflow.
     */
    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + (getObnoVoId() != null ? getObnoVoId().hashCode() : 0);
        result = 31 * result + (getIrDeviceNodeId() != null ? getIrDeviceNodeId().hashCode() : 0);
        result = 31 * result + (isCustomIr() ? 1 : 0);
        result = 31 * result + (isAcCombination() ? 1 : 0);
        result = 31 * result + (getIrCommandsMode() != null ? getIrCommandsMode().hashCode() : 0);
        return result;
    }
}
