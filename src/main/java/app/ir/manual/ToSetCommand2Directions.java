/*
 * Carries the arguments for the toSetCommand2 id. The caller supplies the controller id, the
 * device node id and the commands mode. The constructor also stores isCustomIr as false, while
 * isAcCombination is never stored and is read as false by both a() and getAcCombination. a() turns
 * the map into a Bundle. equals, hashCode and toString read the same map through the getters, so
 * the fixed isCustomIr and the defaulted isAcCombination take part in all of them.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home_services.R;

public final class ToSetCommand2Directions implements NavDirections {
    public final HashMap arguments = new HashMap();

    /**
     * isCustomIr is put between the node id and the mode checks, so a null mode throws after three
     * keys are already stored. No parameter can change isCustomIr.
     */
    public ToSetCommand2Directions(String str, String str2, IRCommandsModeEnum iRCommandsModeEnum) {
        if (str == null) {
            throw new IllegalArgumentException("Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("obnoVoId", str);
        if (str2 == null) {
            throw new IllegalArgumentException("Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irDeviceNodeId", str2);
        this.arguments.put("isCustomIr", Boolean.valueOf(false));
        if (iRCommandsModeEnum == null) {
            throw new IllegalArgumentException("Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irCommandsMode", iRCommandsModeEnum);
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
        // Copied only when present. The constructor always stores isCustomIr, so the Bundle
        // normally carries false here.
        if (this.arguments.containsKey("isCustomIr")) {
            bundle.putBoolean("isCustomIr", ((Boolean) this.arguments.get("isCustomIr")).booleanValue());
        }
        // isAcCombination is absent on every instance the constructor builds. In that case false
        // is written explicitly, so the Bundle always holds this key, unlike the other keys.
        if (this.arguments.containsKey("isAcCombination")) {
            bundle.putBoolean("isAcCombination", ((Boolean) this.arguments.get("isAcCombination")).booleanValue());
        } else {
            bundle.putBoolean("isAcCombination", false);
        }
        if (this.arguments.containsKey("irCommandsMode")) {
            IRCommandsModeEnum iRCommandsModeEnum = (IRCommandsModeEnum) this.arguments.get("irCommandsMode");
            // Null or Parcelable values go through putParcelable, Serializable types through
            // putSerializable, and anything else throws UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || iRCommandsModeEnum == null) {
                bundle.putParcelable("irCommandsMode", (Parcelable) Parcelable.class.cast(iRCommandsModeEnum));
            } else if (Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                bundle.putSerializable("irCommandsMode", (Serializable) Serializable.class.cast(iRCommandsModeEnum));
            } else {
                throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
            }
        }
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.toSetCommand2;
    }

    public final IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum) this.arguments.get("irCommandsMode");
    }

    public final String getObnoVoId() {
        return (String) this.arguments.get("obnoVoId");
    }

    public final String getIrDeviceNodeId() {
        return (String) this.arguments.get("irDeviceNodeId");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ToSetCommand2Directions toSetCommand2Directions = (ToSetCommand2Directions) obj;
        if (this.arguments.containsKey("obnoVoId") != toSetCommand2Directions.arguments.containsKey("obnoVoId")) {
            return false;
        }
        if (getObnoVoId() == null ? toSetCommand2Directions.getObnoVoId() != null : !getObnoVoId().equals(toSetCommand2Directions.getObnoVoId())) {
            return false;
        }
        if (this.arguments.containsKey("irDeviceNodeId") != toSetCommand2Directions.arguments.containsKey("irDeviceNodeId")) {
            return false;
        }
        if (getIrDeviceNodeId() == null ? toSetCommand2Directions.getIrDeviceNodeId() != null : !getIrDeviceNodeId().equals(toSetCommand2Directions.getIrDeviceNodeId())) {
            return false;
        }
        if (this.arguments.containsKey("isCustomIr") != toSetCommand2Directions.arguments.containsKey("isCustomIr")) {
            return false;
        }
        if (getCustomIr() != toSetCommand2Directions.getCustomIr()) {
            return false;
        }
        // Two instances without isAcCombination match on presence, and getAcCombination returns
        // false for both, so this comparison passes.
        if (this.arguments.containsKey("isAcCombination") != toSetCommand2Directions.arguments.containsKey("isAcCombination")) {
            return false;
        }
        if (getAcCombination() != toSetCommand2Directions.getAcCombination()) {
            return false;
        }
        if (this.arguments.containsKey("irCommandsMode") != toSetCommand2Directions.arguments.containsKey("irCommandsMode")) {
            return false;
        }
        if (getIrCommandsMode() == null ? toSetCommand2Directions.getIrCommandsMode() != null : !getIrCommandsMode().equals(toSetCommand2Directions.getIrCommandsMode())) {
            return false;
        }
        return true;
    }

    public final boolean getAcCombination() {
        // Never set by the constructor; treated as false when absent, as in the bundle.
        Boolean acCombination = (Boolean) this.arguments.get("isAcCombination");
        return acCombination != null && acCombination.booleanValue();
    }

    /**
     * Unboxes with no null check, unlike getAcCombination, so it relies on the constructor having
     * stored isCustomIr.
     */
    public final boolean getCustomIr() {
        return ((Boolean) this.arguments.get("isCustomIr")).booleanValue();
    }

    @Override
    public final int hashCode() {
        int i;
        int i2;
        int i3 = 0;
        int i4 = 0;
        if (getObnoVoId() != null) {
            i = getObnoVoId().hashCode();
        } else {
            i = 0;
        }
        // Folds both ids into the chain seeded with 1: ((h1 + 31) * 31 + h2) * 31, where h1 and h2
        // are the string hashes, or 0 for null.
        i = (((i + 31) * 31) + (getIrDeviceNodeId() != null ? getIrDeviceNodeId().hashCode() : 0)) * 31;
        if (getCustomIr()) {
            i2 = 1;
        } else {
            i2 = 0;
        }
        // Each boolean adds 1 or 0 and is then multiplied by 31. For a constructor-built instance
        // both flags are false, so these steps only scale the running value.
        i2 = (i + i2) * 31;
        if (getAcCombination()) {
            i3 = 1;
        }
        i2 += i3;
        if (getIrCommandsMode() != null) {
            i4 = getIrCommandsMode().hashCode();
        }
        // Ends with the same constant that toString reports as actionId.
        return (((i2 * 31) + i4) * 31) + 2131364404;
    }

    @Override
    public final String toString() {
        // Shows isAcCombination as false when the key is absent, because it reads through
        // getAcCombination.
        return "ToSetCommand2(actionId=2131364404){obnoVoId=" + getObnoVoId() + ", irDeviceNodeId=" + getIrDeviceNodeId() + ", isCustomIr=" + getCustomIr() + ", isAcCombination=" + getAcCombination() + ", irCommandsMode=" + getIrCommandsMode() + "}";
    }
}
