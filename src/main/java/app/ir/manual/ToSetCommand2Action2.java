/*
 * Puts three navigation arguments and a fixed isCustomIr flag into a HashMap. a() turns that map
 * into an Android Bundle for the destination given by b(), which is R.id.toSetCommand2. The
 * constructor validates and stores the values, and the getters cast them back out of the map. a()
 * writes an isAcCombination boolean on every call: it copies the map entry when one exists and
 * writes false otherwise.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home_services.R;

public final class ToSetCommand2Action2 implements NavDirections {
    /**
     * The map is raw and public, so each read casts its value and other code can change the
     * entries after construction.
     */
    public final HashMap arguments = new HashMap();

    /**
     * isCustomIr = true is stored between the irDeviceNodeId check and the irCommandsMode check.
     * It is already in the map if a null irCommandsMode then throws, but that object is never
     * returned. No constructor parameter sets either flag, so isCustomIr is always true for
     * instances built here.
     */
    public ToSetCommand2Action2(String obnoVoId, String irDeviceNodeId,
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
        // The flag is boxed because the map holds Objects. Boolean.valueOf(true) returns the
        // shared Boolean.TRUE instance.
        this.arguments.put("isCustomIr", Boolean.valueOf(true));
        if (irCommandsMode == null) {
            throw new IllegalArgumentException(
                    "Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irCommandsMode", irCommandsMode);
    }

    public String getObnoVoId() {
        return (String)this.arguments.get("obnoVoId");
    }

    public String getIrDeviceNodeId() {
        return (String)this.arguments.get("irDeviceNodeId");
    }

    /**
     * Unboxes the entry the constructor stored, so this returns true for an instance as
     * constructed.
     */
    public boolean isCustomIr() {
        return ((Boolean)this.arguments.get("isCustomIr")).booleanValue();
    }

    public boolean isAcCombination() {
        if (!this.arguments.containsKey("isAcCombination")) {
            return false;
        }
        return ((Boolean)this.arguments.get("isAcCombination")).booleanValue();
    }

    public IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum)this.arguments.get("irCommandsMode");
    }

    /**
     * Copies each present key into the Bundle using the matching typed put method. The order is
     * obnoVoId, irDeviceNodeId, isCustomIr, isAcCombination, irCommandsMode.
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
        if (this.arguments.containsKey("isCustomIr")) {
            boolean isCustomIr = ((Boolean)this.arguments.get("isCustomIr")).booleanValue();
            __result.putBoolean("isCustomIr", isCustomIr);
        }
        // The constructor never puts isAcCombination, so for instances built here the else branch
        // runs and the Bundle gets false. If other code places a value in the map, that value is
        // copied instead.
        if (this.arguments.containsKey("isAcCombination")) {
            boolean isAcCombination = ((Boolean)this.arguments.get("isAcCombination")).booleanValue();
            __result.putBoolean("isAcCombination", isAcCombination);
        } else {
            __result.putBoolean("isAcCombination", false);
        }

        if (this.arguments.containsKey("irCommandsMode")) {
            IRCommandsModeEnum irCommandsMode = (IRCommandsModeEnum)this.arguments.get("irCommandsMode");
            // The storage method depends on the class, not the value. A Parcelable type or a null
            // value uses putParcelable; otherwise putSerializable is used. A type implementing
            // neither interface throws UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || irCommandsMode == null) {
                __result.putParcelable("irCommandsMode", Parcelable.class.cast(irCommandsMode));
            } else if (Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                __result.putSerializable("irCommandsMode", Serializable.class.cast(irCommandsMode));
            } else {
                throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }

        return __result;
    }

    /**
     * Only an object of exactly this class can match. Keys are checked in the same order a()
     * writes them, and the method returns false at the first difference in either presence or
     * value. Strings and the mode are equal to null only when both are null.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object != null) {
                if (ToSetCommand2Action2.class == object.getClass()) {
                    ToSetCommand2Action2 other = (ToSetCommand2Action2)object;
                    // Presence is compared before value because a getter gives null both for a
                    // missing key and for a stored null.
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

                    if (this.arguments.containsKey("isCustomIr") != other.arguments.containsKey("isCustomIr")) {
                        return false;
                    }

                    // The flags are compared as unboxed booleans. Both sides are true for
                    // constructed instances, so this step never rejects them.
                    if (this.isCustomIr() != other.isCustomIr()) {
                        return false;
                    }

                    if (this.arguments.containsKey("isAcCombination") != other.arguments.containsKey("isAcCombination")) {
                        return false;
                    }

                    if (this.isAcCombination() != other.isAcCombination()) {
                        return false;
                    }

                    if (this.arguments.containsKey("irCommandsMode") != other.arguments.containsKey("irCommandsMode")) {
                        return false;
                    }

                    if (this.getIrCommandsMode()!= null) {
                        if (!this.getIrCommandsMode().equals(other.getIrCommandsMode())) {
                            return false;
                        }
                    } else if (other.getIrCommandsMode() != null) {
                        return false;
                    }

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Folds the arguments in declaration order with a multiplier of 31, mapping booleans to 1 or 0
     * and null values to 0, and ends with b().
     */
    @Override
    public int hashCode() {
        int __result = 1;
        __result = 31 * __result + (this.getObnoVoId()!= null ? this.getObnoVoId().hashCode() : 0);
        __result = 31 * __result + (this.getIrDeviceNodeId()!= null ? this.getIrDeviceNodeId().hashCode() : 0);
        // With isCustomIr = true, this step sets the total to 31 times the previous total plus 1.
        __result = 31 * __result + (this.isCustomIr() ? 1 : 0);
        __result = 31 * __result + (this.isAcCombination() ? 1 : 0);
        __result = 31 * __result + (this.getIrCommandsMode()!= null ? this.getIrCommandsMode().hashCode() : 0);
        __result = 31 * __result + this.getActionId();
        return __result;
    }

    @Override
    public String toString() {
        return "ToSetCommand2(actionId=" + this.getActionId() + "){obnoVoId=" + this.getObnoVoId() + ", irDeviceNodeId=" + this.getIrDeviceNodeId() + ", isCustomIr=" + this.isCustomIr() + ", isAcCombination=" + this.isAcCombination() + ", irCommandsMode=" + this.getIrCommandsMode() + "}";
    }

    /**
     * Returns the constant R.id.toSetCommand2, which is the same for every instance.
     */
    @Override
    public int getActionId() {
        return R.id.toSetCommand2;
    }
}
