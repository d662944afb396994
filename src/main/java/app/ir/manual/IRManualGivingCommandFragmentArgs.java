/*
 * Reads the four required arguments obnoVoId, irDeviceNodeId, irCommandsMode and
 * irDeviceType out of a Bundle and holds them in the values map. fromBundle checks the keys in
 * that order and throws at the first one that is missing or null, so any instance it returns has
 * all four. The getters cast the map entries back to their types, and toString, equals and
 * hashCode are built on those getters. There is no boolean and no optional argument here.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;

public final class IRManualGivingCommandFragmentArgs {
    private static final String IR_CONTROLLER_ID_KEY = "obnoVoId";
    private static final String IR_DEVICE_NODE_ID_KEY = "irDeviceNodeId";
    private static final String IR_COMMANDS_MODE_KEY = "irCommandsMode";
    private static final String IR_DEVICE_TYPE_KEY = "irDeviceType";

    /**
     * A raw map from the *_KEY names to String or IRCommandsModeEnum values; the getters return
     * null for an absent key.
     */
    public final HashMap values = new HashMap();

    /**
     * The order of the checks decides which error is raised; for example, a bundle lacking both
     * irCommandsMode and irDeviceType fails on irCommandsMode.
     */
    public static IRManualGivingCommandFragmentArgs fromBundle(Bundle bundle) {
        IRManualGivingCommandFragmentArgs args = new IRManualGivingCommandFragmentArgs();
        // Installed before reading so that a Parcelable or Serializable irCommandsMode is
        // unmarshalled with this class's loader.
        bundle.setClassLoader(IRManualGivingCommandFragmentArgs.class.getClassLoader());
        if (bundle.containsKey(IR_CONTROLLER_ID_KEY)) {
            String obnoVoId;
            // A null here covers both an explicit null and a value that is not a String.
            obnoVoId = bundle.getString(IR_CONTROLLER_ID_KEY);
            if (obnoVoId != null) {
                args.values.put(IR_CONTROLLER_ID_KEY, obnoVoId);
                if (bundle.containsKey(IR_DEVICE_NODE_ID_KEY)) {
                    String irDeviceNodeId;
                    irDeviceNodeId = bundle.getString(IR_DEVICE_NODE_ID_KEY);
                    if (irDeviceNodeId != null) {
                        args.values.put(IR_DEVICE_NODE_ID_KEY, irDeviceNodeId);
                        if (bundle.containsKey(IR_COMMANDS_MODE_KEY)) {
                            // Decided from the class alone, so the outcome is the same for every
                            // bundle and comes before the value is read.
                            if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                                IRCommandsModeEnum irCommandsMode;
                                // Works for values stored with either putParcelable or
                                // putSerializable; a value of another type makes the cast throw
                                // ClassCastException.
                                irCommandsMode = (IRCommandsModeEnum) bundle.get(IR_COMMANDS_MODE_KEY);
                                if (irCommandsMode != null) {
                                    args.values.put(IR_COMMANDS_MODE_KEY, irCommandsMode);
                                    if (bundle.containsKey(IR_DEVICE_TYPE_KEY)) {
                                        String irDeviceType;
                                        // As with the ids, getString yields null for an explicit
                                        // null or a non-String value, and both are rejected below.
                                        irDeviceType = bundle.getString(IR_DEVICE_TYPE_KEY);
                                        if (irDeviceType != null) {
                                            args.values.put(IR_DEVICE_TYPE_KEY, irDeviceType);
                                            // This is the only successful exit, and by this point
                                            // all four keys are set.
                                            return args;
                                        } else throw new IllegalArgumentException("Argument \"irDeviceType\" is marked as non-null but was passed a null value.");
                                    } else throw new IllegalArgumentException("Required argument \"irDeviceType\" is missing and does not have an android:defaultValue");
                                } else throw new IllegalArgumentException("Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
                            } else throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                        } else throw new IllegalArgumentException("Required argument \"irCommandsMode\" is missing and does not have an android:defaultValue");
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

    public final IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum) values.get(IR_COMMANDS_MODE_KEY);
    }

    public final String getIrDeviceType() {
        return (String) values.get(IR_DEVICE_TYPE_KEY);
    }


    @NonNull
    @Override
    public final String toString() {
        return "IRManualGivingCommandFragmentArgs{"
                + "obnoVoId=" + getObnoVoId()
                + ", irDeviceNodeId=" + getIrDeviceNodeId()
                + ", irCommandsMode=" + getIrCommandsMode()
                + ", irDeviceType=" + getIrDeviceType()
                + "}";
    }

    /**
     * Each key's presence is compared before its value, in the same order that hashCode folds the
     * fields, so equal instances hash alike.
     */
    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            IRManualGivingCommandFragmentArgs that = (IRManualGivingCommandFragmentArgs) object;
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
            if (values.containsKey(IR_COMMANDS_MODE_KEY) != that.values.containsKey(IR_COMMANDS_MODE_KEY)) {
                return false;
            }
            if (getIrCommandsMode() != null ? !getIrCommandsMode().equals(that.getIrCommandsMode()) : that.getIrCommandsMode() != null) {
                return false;
            }
            if (values.containsKey(IR_DEVICE_TYPE_KEY) != that.values.containsKey(IR_DEVICE_TYPE_KEY)) {
                return false;
            }
            // Once the first three fields match, irDeviceType decides the result.
            return getIrDeviceType() != null ? getIrDeviceType().equals(that.getIrDeviceType()) : that.getIrDeviceType() == null;
        } else {
            return false;
        }
    }

    /**
     * Starts at 1 and folds each getter in with multiplier 31, with nulls adding 0. With hashes a,
     * b, c and d the result is (((31+a)*31+b)*31+c)*31+d, wrapping on int overflow; no literal is
     * added here.
     */
    @Override
    public final int hashCode() {
        int result = 1;
        result = 31 * result + (getObnoVoId() != null ? getObnoVoId().hashCode() : 0);
        result = 31 * result + (getIrDeviceNodeId() != null ? getIrDeviceNodeId().hashCode() : 0);
        result = 31 * result + (getIrCommandsMode() != null ? getIrCommandsMode().hashCode() : 0);
        result = 31 * result + (getIrDeviceType() != null ? getIrDeviceType().hashCode() : 0);
        return result;
    }
}
