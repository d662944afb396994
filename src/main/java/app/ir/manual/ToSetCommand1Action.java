/*
 * Holds the arguments for the destination R.id.toSetCommand1 in a HashMap. The mode is stored and
 * exported under the snake_case key "ir_commands_mode", not the camelCase key the sibling actions
 * use, so a Bundle reader must look it up by that name. The constructor null-checks the two ids
 * and the mode, then adds isFirstButton = false, which no parameter can change. a() copies the
 * present entries into a Bundle, and equals, hashCode and toString read all four values through
 * the getters.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home_services.R;

public final class ToSetCommand1Action implements NavDirections {
    /**
     * The map is raw and public, so values are cast on every read and other code can replace
     * entries after construction.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Each value is null-checked just before it is stored, in parameter order. The mode's error
     * message names "ir_commands_mode", matching its map key rather than the parameter name.
     * isFirstButton is written last, after all three checks have passed.
     */
    public ToSetCommand1Action(String obnoVoId, String irDeviceNodeId,
            IRCommandsModeEnum irCommandsMode) {
        if (obnoVoId == null) {
            throw new IllegalArgumentException(
                    "Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("obnoVoId", obnoVoId);
        if (irDeviceNodeId == null) {
            throw new IllegalArgumentException(
                    "Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irDeviceNodeId", irDeviceNodeId);
        if (irCommandsMode == null) {
            throw new IllegalArgumentException(
                    "Argument \"ir_commands_mode\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("ir_commands_mode", irCommandsMode);
        // Default value for "isFirstButton"
        this.arguments.put("isFirstButton", Boolean.valueOf(false));
    }

    public String getObnoVoId() {
        return (String)this.arguments.get("obnoVoId");
    }

    public String getIrDeviceNodeId() {
        return (String)this.arguments.get("irDeviceNodeId");
    }

    public IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum)this.arguments.get("ir_commands_mode");
    }

    /**
     * Returns false for an instance as constructed, since only the constructor writes this key.
     */
    public boolean isFirstButton() {
        return ((Boolean)this.arguments.get("isFirstButton")).booleanValue();
    }

    /**
     * Copies only the keys present in the map. For a freshly constructed instance the Bundle gets
     * four entries: obnoVoId, irDeviceNodeId, ir_commands_mode, and isFirstButton = false.
     */
    @Override
    public Bundle getArguments() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("obnoVoId")) {
            String obnoVoId = (String)this.arguments.get("obnoVoId");
            __result.putString("obnoVoId", obnoVoId);
        }

        if (this.arguments.containsKey("irDeviceNodeId")) {
            String irDeviceNodeId = (String)this.arguments.get("irDeviceNodeId");
            __result.putString("irDeviceNodeId", irDeviceNodeId);
        }

        if (this.arguments.containsKey("ir_commands_mode")) {
            IRCommandsModeEnum irCommandsMode = (IRCommandsModeEnum)this.arguments.get("ir_commands_mode");
            // The mode is stored as a Parcelable if its class implements Parcelable or the value
            // is null, and as a Serializable otherwise. A type implementing neither interface
            // throws UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || irCommandsMode == null) {
                __result.putParcelable("ir_commands_mode", Parcelable.class.cast(irCommandsMode));
            } else if (Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                __result.putSerializable("ir_commands_mode", Serializable.class.cast(irCommandsMode));
            } else {
                throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }

        // The constructor always stores this key, so the Bundle always carries isFirstButton =
        // false instead of leaving it out.
        if (this.arguments.containsKey("isFirstButton")) {
            boolean isFirstButton = ((Boolean)this.arguments.get("isFirstButton")).booleanValue();
            __result.putBoolean("isFirstButton", isFirstButton);
        }

        return __result;
    }

    /**
     * Only an object of exactly this class can match. Each key is checked for presence and then
     * value, returning false at the first difference. The final isFirstButton comparison of
     * unboxed booleans decides the result once everything else matches.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object != null) {
                if (ToSetCommand1Action.class == object.getClass()) {
                    ToSetCommand1Action other = (ToSetCommand1Action)object;
                    if (this.arguments.containsKey("obnoVoId") != other.arguments.containsKey("obnoVoId")) {
                        return false;
                    }

                    if (this.getObnoVoId()!= null) {
                        if (!this.getObnoVoId().equals(other.getObnoVoId())) {
                            return false;
                        }
                    } else if (other.getObnoVoId() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("irDeviceNodeId") != other.arguments.containsKey("irDeviceNodeId")) {
                        return false;
                    }

                    if (this.getIrDeviceNodeId()!= null) {
                        if (!this.getIrDeviceNodeId().equals(other.getIrDeviceNodeId())) {
                            return false;
                        }
                    } else if (other.getIrDeviceNodeId() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("ir_commands_mode") != other.arguments.containsKey("ir_commands_mode")) {
                        return false;
                    }

                    if (this.getIrCommandsMode()!= null) {
                        if (!this.getIrCommandsMode().equals(other.getIrCommandsMode())) {
                            return false;
                        }
                    } else if (other.getIrCommandsMode() != null) {
                        return false;
                    }

                    if (this.arguments.containsKey("isFirstButton") != other.arguments.containsKey("isFirstButton")) {
                        return false;
                    }

                    return this.isFirstButton() == other.isFirstButton();
                }
            }

            return false;
        }
    }

    /**
     * Folds the four values in declaration order with a multiplier of 31, with null as 0, and adds
     * b() last. With isFirstButton = false, that step is just 31 times the running total.
     */
    @Override
    public int hashCode() {
        int __result = 1;
        __result = 31 * __result + (this.getObnoVoId()!= null ? this.getObnoVoId().hashCode() : 0);
        __result = 31 * __result + (this.getIrDeviceNodeId()!= null ? this.getIrDeviceNodeId().hashCode() : 0);
        __result = 31 * __result + (this.getIrCommandsMode()!= null ? this.getIrCommandsMode().hashCode() : 0);
        __result = 31 * __result + (this.isFirstButton() ? 1 : 0);
        __result = 31 * __result + this.getActionId();
        return __result;
    }

    @Override
    public String toString() {
        return "ToSetCommand1(actionId=" + this.getActionId() + "){obnoVoId=" + this.getObnoVoId() + ", irDeviceNodeId=" + this.getIrDeviceNodeId() + ", irCommandsMode=" + this.getIrCommandsMode() + ", isFirstButton=" + this.isFirstButton() + "}";
    }

    /**
     * Returns the constant R.id.toSetCommand1, which is the same for every instance.
     */
    @Override
    public int getActionId() {
        return R.id.toSetCommand1;
    }
}
