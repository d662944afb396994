/*
 * Packs obnoVoId, irDeviceNodeId and irCommandsMode into a Bundle and pairs it with the
 * R.id.toLearnedCommands id. The constructor null-checks each argument and fills the values map;
 * a() turns the map into a Bundle, and b() returns the id. The getters, equals and hashCode read
 * the same map, and hashCode also folds in the literal that toString shows after actionId.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home_services.R;

public final class ToLearnedCommandsAction implements NavDirections {
    private static final String IR_CONTROLLER_ID_KEY = "obnoVoId";
    private static final String IR_DEVICE_NODE_ID_KEY = "irDeviceNodeId";
    private static final String IR_COMMANDS_MODE_KEY = "irCommandsMode";

    /**
     * A raw map holding the three arguments under the *_KEY names; the constructor fills every
     * key.
     */
    public final HashMap values = new HashMap();

    public ToLearnedCommandsAction(@NonNull String obnoVoId, @NonNull String irDeviceNodeId,
                                   @NonNull IRCommandsModeEnum irCommandsMode) {
        if (obnoVoId == null) {
            throw new IllegalArgumentException("Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
        }
        this.values.put(IR_CONTROLLER_ID_KEY, obnoVoId);
        if (irDeviceNodeId == null) {
            throw new IllegalArgumentException("Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
        }
        this.values.put(IR_DEVICE_NODE_ID_KEY, irDeviceNodeId);
        if (irCommandsMode == null) {
            throw new IllegalArgumentException("Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
        }
        this.values.put(IR_COMMANDS_MODE_KEY, irCommandsMode);
    }

    /**
     * Each key is copied only if it is present in values, and after the constructor all three are.
     * The two ids are written as strings.
     */
    @NonNull
    @Override
    public final Bundle getArguments() {
        Bundle result = new Bundle();
        if (values.containsKey(IR_CONTROLLER_ID_KEY)) {
            result.putString(IR_CONTROLLER_ID_KEY, (String) values.get(IR_CONTROLLER_ID_KEY));
        }
        if (values.containsKey(IR_DEVICE_NODE_ID_KEY)) {
            result.putString(IR_DEVICE_NODE_ID_KEY, (String) values.get(IR_DEVICE_NODE_ID_KEY));
        }
        if (values.containsKey(IR_COMMANDS_MODE_KEY)) {
            IRCommandsModeEnum irCommandsMode;
            irCommandsMode = (IRCommandsModeEnum) values.get(IR_COMMANDS_MODE_KEY);
            // Chooses putParcelable when the type implements Parcelable, or for a null value,
            // which fits either; otherwise it uses putSerializable, and a type implementing
            // neither throws UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || irCommandsMode == null) {
                result.putParcelable(IR_COMMANDS_MODE_KEY, (Parcelable) Parcelable.class.cast(irCommandsMode));
            } else if (Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                result.putSerializable(IR_COMMANDS_MODE_KEY, (Serializable) Serializable.class.cast(irCommandsMode));
            } else throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        return result;
    }

    @Override
    public final int getActionId() {
        // Returns a fixed resource id that does not depend on the stored arguments.
        return R.id.toLearnedCommands;
    }


    @NonNull
    public final String getObnoVoId() {
        return (String) values.get(IR_CONTROLLER_ID_KEY);
    }


    @NonNull
    public final String getIrDeviceNodeId() {
        return (String) values.get(IR_DEVICE_NODE_ID_KEY);
    }

    @NonNull
    public final IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum) values.get(IR_COMMANDS_MODE_KEY);
    }


    @NonNull
    @Override
    public final String toString() {
        // The actionId text is a literal, the same one that hashCode folds in last.
        return "ToLearnedCommands(actionId=2131364384){"
                + "obnoVoId=" + getObnoVoId()
                + ", irDeviceNodeId=" + getIrDeviceNodeId()
                + ", irCommandsMode=" + getIrCommandsMode()
                + "}";
    }

    /**
     * Compares presence and then value for each of the three keys in turn. The literal in hashCode
     * needs no check here, because both sides are the same class.
     */
    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            ToLearnedCommandsAction that = (ToLearnedCommandsAction) object;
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
            return getIrCommandsMode() != null ? getIrCommandsMode().equals(that.getIrCommandsMode()) : that.getIrCommandsMode() == null;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Fields are folded from 1 with multiplier 31, with null fields adding 0, and the literal
        // is folded in last as 31*result plus the literal, wrapping on int overflow. For example,
        // fields hashing to a, b and c give ((31+a)*31+b)*31+c before that last step.
        int result = 1;
        result = 31 * result + (getObnoVoId() != null ? getObnoVoId().hashCode() : 0);
        result = 31 * result + (getIrDeviceNodeId() != null ? getIrDeviceNodeId().hashCode() : 0);
        result = 31 * result + (getIrCommandsMode() != null ? getIrCommandsMode().hashCode() : 0);
        result = 31 * result + 2131364384;
        return result;
    }
}
