/*
 * Carries the arguments for one navigation step in a HashMap keyed by argument name. The
 * constructor validates and stores six values, and the getters cast them back out. a() copies
 * every present entry into an Android Bundle under the same keys. b() supplies the resource id
 * R.id.toACParams, which hashCode and toString add to the argument values. equals and hashCode
 * walk the same six entries in the same order, so two instances built from equal inputs compare
 * equal and hash alike.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home_services.R;

public final class ToAcParamsAction implements NavDirections {
    /**
     * The map is raw, so every getter and a() casts on read. A value of the wrong type placed
     * under one of these keys by other code shows up as a ClassCastException when it is read, not
     * when it is stored. The field is public and final, so the reference is fixed but its entries
     * are not.
     */
    public final HashMap arguments = new HashMap();

    /**
     * The ids and mode are null-checked one at a time in parameter order, and each is stored right
     * after its check. A null irDeviceNodeId therefore throws after obnoVoId is already in
     * the map, but the half-filled object is never handed out because the constructor aborts. mode
     * and speed are stored without a check and may be null.
     */
    public ToAcParamsAction(String obnoVoId, String irDeviceNodeId,
            IRCommandsModeEnum irCommandsMode, String mode, String speed,
            int temp) {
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
                    "Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irCommandsMode", irCommandsMode);
        this.arguments.put("mode", mode);
        this.arguments.put("speed", speed);
        // temp is boxed so it fits the Object-valued map. Any int, including zero or a negative
        // value, is stored unchanged.
        this.arguments.put("temp", Integer.valueOf(temp));
    }

    public String getObnoVoId() {
        return (String)this.arguments.get("obnoVoId");
    }

    public String getIrDeviceNodeId() {
        return (String)this.arguments.get("irDeviceNodeId");
    }

    public IRCommandsModeEnum getIrCommandsMode() {
        return (IRCommandsModeEnum)this.arguments.get("irCommandsMode");
    }

    public String getMode() {
        return (String)this.arguments.get("mode");
    }

    public String getSpeed() {
        return (String)this.arguments.get("speed");
    }

    public int getTemp() {
        return ((Integer)this.arguments.get("temp")).intValue();
    }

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
        if (this.arguments.containsKey("irCommandsMode")) {
            IRCommandsModeEnum irCommandsMode = (IRCommandsModeEnum)this.arguments.get("irCommandsMode");
            // The type test looks at the class, not the value. If IRCommandsModeEnum implements
            // Parcelable, the value is stored as a Parcelable; otherwise it goes through the
            // Serializable branch. A null value always takes the Parcelable path, where casting
            // null succeeds. A type implementing neither interface makes a() throw
            // UnsupportedOperationException.
            if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || irCommandsMode == null) {
                __result.putParcelable("irCommandsMode", Parcelable.class.cast(irCommandsMode));
            } else if (Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                __result.putSerializable("irCommandsMode", Serializable.class.cast(irCommandsMode));
            } else {
                throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }

        if (this.arguments.containsKey("mode")) {
            String mode = (String)this.arguments.get("mode");
            __result.putString("mode", mode);
        }
        if (this.arguments.containsKey("speed")) {
            String speed = (String)this.arguments.get("speed");
            __result.putString("speed", speed);
        }
        if (this.arguments.containsKey("temp")) {
            // The value is written with putInt, so a reader must fetch it with getInt. For
            // example, temp = 24 becomes int 24 under "temp".
            int temp = ((Integer)this.arguments.get("temp")).intValue();
            __result.putInt("temp", temp);
        }
        return __result;
    }

    /**
     * Only an object of exactly this class can match, so a subclass or another action type is
     * never equal even with identical arguments. For each key it compares presence first and then
     * value, with null equal only to null. The first mismatch returns false, and once all other
     * entries match, the temp comparison decides the result.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null) {
            if (ToAcParamsAction.class == object.getClass()) {
                ToAcParamsAction other = (ToAcParamsAction)object;
                // Presence is checked separately because a getter returns null both for a missing
                // key and for a stored null. The value test alone could not tell those two cases
                // apart.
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

                if (this.arguments.containsKey("mode") != other.arguments.containsKey("mode")) {
                    return false;
                }

                if (this.getMode()!= null) {
                    if (!this.getMode().equals(other.getMode())) {
                        return false;
                    }
                } else if (other.getMode() != null) {
                    return false;
                }

                if (this.arguments.containsKey("speed") != other.arguments.containsKey("speed")) {
                    return false;
                }

                if (this.getSpeed()!= null) {
                    if (!this.getSpeed().equals(other.getSpeed())) {
                        return false;
                    }
                } else if (other.getSpeed() != null) {
                    return false;
                }

                if (this.arguments.containsKey("temp") != other.arguments.containsKey("temp")) {
                    return false;
                } else {
                    // Both sides are compared as unboxed ints, so 22 matches 22 regardless of
                    // which Integer objects the two maps hold.
                    return this.getTemp() == other.getTemp();
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Folds the six values in declaration order with a multiplier of 31, letting a null value
     * contribute 0, and finishes with b(). Equal instances are of the same class and so share b(),
     * which keeps hashCode consistent with equals. For example, after the first step an
     * obnoVoId whose hash is h gives 31 + h.
     */
    @Override
    public int hashCode() {
        int __result = 1;
        __result = 31 * __result + (this.getObnoVoId()!= null ? this.getObnoVoId().hashCode() : 0);
        __result = 31 * __result + (this.getIrDeviceNodeId()!= null ? this.getIrDeviceNodeId().hashCode() : 0);
        __result = 31 * __result + (this.getIrCommandsMode()!= null ? this.getIrCommandsMode().hashCode() : 0);
        __result = 31 * __result + (this.getMode()!= null ? this.getMode().hashCode() : 0);
        __result = 31 * __result + (this.getSpeed()!= null ? this.getSpeed().hashCode() : 0);
        // temp is added as its raw int, so a negative temperature lowers the running total. The
        // sum wraps on overflow, as int arithmetic does.
        __result = 31 * __result + this.getTemp();
        __result = 31 * __result + this.getActionId();
        return __result;
    }

    @Override
    public String toString() {
        return "ToACParams(actionId=" + this.getActionId() + "){obnoVoId=" + this.getObnoVoId() + ", irDeviceNodeId=" + this.getIrDeviceNodeId() + ", irCommandsMode=" + this.getIrCommandsMode() + ", mode=" + this.getMode() + ", speed=" + this.getSpeed() + ", temp=" + this.getTemp() + "}";
    }

    /**
     * Returns the constant R.id.toACParams. The value is fixed by the class, so every instance
     * reports the same id.
     */
    @Override
    public int getActionId() {
        return R.id.toACParams;
    }
}
