/*
 * Packs obnoVoId, irDeviceNodeId, isCustomIr, isAcCombination and irCommandsMode into a
 * Bundle and pairs it with the R.id.toSetCommand2 id. The constructor takes three of them, fixes
 * isCustomIr to true and leaves isAcCombination out of the values map, and a() and the
 * isAcCombination getter both report it as false. The bundle keys match those that
 * IRManualSetCommand2FragmentArgs.fromBundle reads. equals and hashCode read the same map, and
 * hashCode also folds in the literal shown in toString.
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

public final class ToSetCommand2Action implements NavDirections {
    private static final String IR_CONTROLLER_ID_KEY = "obnoVoId";
    private static final String IR_DEVICE_NODE_ID_KEY = "irDeviceNodeId";
    private static final String IS_CUSTOM_IR_KEY = "isCustomIr";
    private static final String IS_AC_COMBINATION_KEY = "isAcCombination";
    private static final String IR_COMMANDS_MODE_KEY = "irCommandsMode";

    /**
     * Has no entry for isAcCombination, which a(), the getter, equals and hashCode all treat as
     * false.
     */
    public final HashMap values = new HashMap();

    /**
     * Null checks run in parameter order, and isCustomIr is stored between them, so a null
     * irCommandsMode throws after three entries are already in the map; the instance is never
     * returned in that case.
     */
    public ToSetCommand2Action(@NonNull String obnoVoId, @NonNull String irDeviceNodeId,
                               @NonNull IRCommandsModeEnum irCommandsMode) {
        if (obnoVoId == null) {
            throw new IllegalArgumentException("Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
        }
        this.values.put(IR_CONTROLLER_ID_KEY, obnoVoId);
        if (irDeviceNodeId == null) {
            throw new IllegalArgumentException("Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
        }
        this.values.put(IR_DEVICE_NODE_ID_KEY, irDeviceNodeId);
        // There is no parameter for this argument, so every constructed instance carries true.
        this.values.put(IS_CUSTOM_IR_KEY, true);
        if (irCommandsMode == null) {
            throw new IllegalArgumentException("Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
        }
        this.values.put(IR_COMMANDS_MODE_KEY, irCommandsMode);
    }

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
        if (values.containsKey(IS_CUSTOM_IR_KEY)) {
            // Unboxes the true stored by the constructor.
            result.putBoolean(IS_CUSTOM_IR_KEY, (boolean) values.get(IS_CUSTOM_IR_KEY));
        }
        if (values.containsKey(IS_AC_COMBINATION_KEY)) {
            result.putBoolean(IS_AC_COMBINATION_KEY, (boolean) values.get(IS_AC_COMBINATION_KEY));
        } else {
            // The constructor never stores isAcCombination, so after construction this branch is
            // the one taken, and the bundle always carries the key.
            result.putBoolean(IS_AC_COMBINATION_KEY, false);
        }
        if (values.containsKey(IR_COMMANDS_MODE_KEY)) {
            IRCommandsModeEnum irCommandsMode;
            irCommandsMode = (IRCommandsModeEnum) values.get(IR_COMMANDS_MODE_KEY);
            // Makes the same choice as ToLearnedCommandsAction.a(): Parcelable for Parcelable
            // types or a null value, Serializable otherwise, and UnsupportedOperationException for
            // a type that is neither.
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
        return R.id.toSetCommand2;
    }


    @NonNull
    public final String getObnoVoId() {
        return (String) values.get(IR_CONTROLLER_ID_KEY);
    }


    @NonNull
    public final String getIrDeviceNodeId() {
        return (String) values.get(IR_DEVICE_NODE_ID_KEY);
    }


    /**
     * Unboxes the entry set by the constructor, so it is true for every constructed instance.
     */
    public final boolean isCustomIr() {
        return (boolean) values.get(IS_CUSTOM_IR_KEY);
    }


    public final boolean isAcCombination() {
        // конструктор этот аргумент не задаёт; без значения считается false, как в a()
        Object value = values.get(IS_AC_COMBINATION_KEY);
        return value != null && (boolean) value;
    }


    @NonNull
    public final IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum) values.get(IR_COMMANDS_MODE_KEY);
    }


    @Override
    public final String toString() {
        // The actionId text is a literal, the same one that hashCode folds in last.
        return "ToSetCommand2(actionId=2131364404){"
                + "obnoVoId=" + getObnoVoId()
                + ", irDeviceNodeId=" + getIrDeviceNodeId()
                + ", isCustomIr=" + isCustomIr()
                + ", isAcCombination=" + isAcCombination()
                + ", irCommandsMode=" + getIrCommandsMode()
                + "}";
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && getClass() == object.getClass()) {
            ToSetCommand2Action that = (ToSetCommand2Action) object;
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
            if (isCustomIr() != that.isCustomIr()) {
                return false;
            }
            // For constructed instances neither side has this key, so this check passes, and the
            // next one compares false with false.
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

    @Override
    public final int hashCode() {
        // Folds the fields from 1 with multiplier 31 and then the literal. For a constructed
        // instance, if the two ids leave r, the boolean steps give 31*r+1 for isCustomIr and then
        // 31*(31*r+1)+0 for isAcCombination.
        int result = 1;
        result = 31 * result + (getObnoVoId() != null ? getObnoVoId().hashCode() : 0);
        result = 31 * result + (getIrDeviceNodeId() != null ? getIrDeviceNodeId().hashCode() : 0);
        result = 31 * result + (isCustomIr() ? 1 : 0);
        result = 31 * result + (isAcCombination() ? 1 : 0);
        result = 31 * result + (getIrCommandsMode() != null ? getIrCommandsMode().hashCode() : 0);
        result = 31 * result + 2131364404;
        return result;
    }
}
