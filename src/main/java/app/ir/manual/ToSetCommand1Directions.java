/*
 * Carries the arguments for the toSetCommand1 id. The caller supplies the controller id, the
 * device node id and the commands mode, and the constructor always adds isFirstButton as true. a()
 * writes these values into a Bundle whose keys match what
 * IRManualSetCommand1FragmentArgs.fromBundle requires. That includes the snake-case
 * ir_commands_mode key, which differs from the irCommandsMode key used by the other Directions
 * classes here. equals, hashCode and toString all read the same map.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home_services.R;

public final class ToSetCommand1Directions implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * Null checks run in parameter order, each before its put. isFirstButton has no parameter and
     * is always stored as true, so every instance built here matches on that field.
     */
    public ToSetCommand1Directions(String str, String str2, IRCommandsModeEnum iRCommandsModeEnum) {
        if (str == null) {
            throw new IllegalArgumentException("Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("obnoVoId", str);
        if (str2 == null) {
            throw new IllegalArgumentException("Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irDeviceNodeId", str2);
        if (iRCommandsModeEnum == null) {
            throw new IllegalArgumentException("Argument \"ir_commands_mode\" is marked as non-null but was passed a null value.");
        }
        // Stored under ir_commands_mode. getIrCommandsMode and a() use the same key; renaming it
        // in only one place would make the getter return null and leave the mode out of the
        // Bundle.
        this.arguments.put("ir_commands_mode", iRCommandsModeEnum);
        this.arguments.put("isFirstButton", true);
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("obnoVoId")) {
            bundle.putString("obnoVoId", (String) this.arguments.get("obnoVoId"));
        }
        if (this.arguments.containsKey("irDeviceNodeId")) {
            bundle.putString("irDeviceNodeId", (String) this.arguments.get("irDeviceNodeId"));
        }
        if (this.arguments.containsKey("ir_commands_mode")) {
            IRCommandsModeEnum iRCommandsModeEnum = (IRCommandsModeEnum) this.arguments.get("ir_commands_mode");
            // The same Parcelable-then-Serializable choice as the other Directions classes: null
            // values or Parcelable types go through putParcelable, Serializable types through
            // putSerializable, and anything else throws.
            if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || iRCommandsModeEnum == null) {
                bundle.putParcelable("ir_commands_mode", (Parcelable) Parcelable.class.cast(iRCommandsModeEnum));
            } else if (Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                bundle.putSerializable("ir_commands_mode", (Serializable) Serializable.class.cast(iRCommandsModeEnum));
            } else {
                throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
            }
        }
        // Unboxes the stored Boolean. With the constructor's value this always writes true, which
        // fromBundle requires to be present.
        if (this.arguments.containsKey("isFirstButton")) {
            bundle.putBoolean("isFirstButton", ((Boolean) this.arguments.get("isFirstButton")).booleanValue());
        }
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.toSetCommand1;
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

    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ToSetCommand1Directions toSetCommand1Directions = (ToSetCommand1Directions) obj;
        if (this.arguments.containsKey("obnoVoId") != toSetCommand1Directions.arguments.containsKey("obnoVoId")) {
            return false;
        }
        if (getObnoVoId() == null ? toSetCommand1Directions.getObnoVoId() != null : !getObnoVoId().equals(toSetCommand1Directions.getObnoVoId())) {
            return false;
        }
        if (this.arguments.containsKey("irDeviceNodeId") != toSetCommand1Directions.arguments.containsKey("irDeviceNodeId")) {
            return false;
        }
        if (getIrDeviceNodeId() == null ? toSetCommand1Directions.getIrDeviceNodeId() != null : !getIrDeviceNodeId().equals(toSetCommand1Directions.getIrDeviceNodeId())) {
            return false;
        }
        if (this.arguments.containsKey("ir_commands_mode") != toSetCommand1Directions.arguments.containsKey("ir_commands_mode")) {
            return false;
        }
        if (getIrCommandsMode() == null ? toSetCommand1Directions.getIrCommandsMode() != null : !getIrCommandsMode().equals(toSetCommand1Directions.getIrCommandsMode())) {
            return false;
        }
        // Presence of isFirstButton is compared first, then the unboxed flags. If both maps lacked
        // the key, getFirstButton would throw NullPointerException while unboxing.
        if (this.arguments.containsKey("isFirstButton") != toSetCommand1Directions.arguments.containsKey("isFirstButton")) {
            return false;
        }
        if (getFirstButton() == toSetCommand1Directions.getFirstButton()) {
            return z;
        }
        return false;
    }

    /**
     * Unboxes without a null check, so the key must be in the map; the constructor always stores
     * it.
     */
    public final boolean getFirstButton() {
        return ((Boolean) this.arguments.get("isFirstButton")).booleanValue();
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
        int i5 = (i4 + i2) * 31;
        if (getIrCommandsMode() != null) {
            i3 = getIrCommandsMode().hashCode();
        }
        // The boolean adds 1 or 0 before the final multiply and class constant. With S = i5 + i3,
        // a true flag gives ((S * 31) + 1) * 31 + 2131364403.
        return ((((i5 + i3) * 31) + (getFirstButton() ? 1 : 0)) * 31) + 2131364403;
    }

    @Override
    public final String toString() {
        // Prints the mode under the label irCommandsMode even though its map key is
        // ir_commands_mode.
        return "ToSetCommand1(actionId=2131364403){obnoVoId=" + getObnoVoId() + ", irDeviceNodeId=" + getIrDeviceNodeId() + ", irCommandsMode=" + getIrCommandsMode() + ", isFirstButton=" + getFirstButton() + "}";
    }
}
