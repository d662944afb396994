/*
 * Holds the four arguments for the toGivingCommand id in a string-keyed map, rejecting nulls at
 * construction, and packs them into a Bundle when a() is called. The getters, equals, hashCode and
 * toString all read that same map, so each key name must be spelled identically in every method:
 * obnoVoId, irDeviceNodeId, irCommandsMode and irDeviceType. b() returns a fixed resource id
 * constant that does not depend on the arguments. After construction all four keys are present
 * unless the public map is edited directly.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;
import org.cyberix.android.app.smart_home_services.R;

public final class ToGivingCommandDirections implements NavDirections {
    /**
     * Raw, untyped map from argument name to value. Each getter casts on read, so a value of the
     * wrong type stored under one of these keys fails with ClassCastException only when it is
     * read.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Arguments are checked and stored one at a time in parameter order. A null in a later
     * parameter throws after earlier keys are already in the map, but the half-built object is
     * never returned.
     */
    public ToGivingCommandDirections(String str, String str2, IRCommandsModeEnum iRCommandsModeEnum, String str3) {
        if (str == null) {
            throw new IllegalArgumentException("Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("obnoVoId", str);
        if (str2 == null) {
            throw new IllegalArgumentException("Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irDeviceNodeId", str2);
        if (iRCommandsModeEnum == null) {
            throw new IllegalArgumentException("Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irCommandsMode", iRCommandsModeEnum);
        if (str3 == null) {
            throw new IllegalArgumentException("Argument \"irDeviceType\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("irDeviceType", str3);
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // Each key is copied only if present, so a key removed from the public map is left out of
        // the Bundle rather than written as null.
        if (this.arguments.containsKey("obnoVoId")) {
            bundle.putString("obnoVoId", (String) this.arguments.get("obnoVoId"));
        }
        if (this.arguments.containsKey("irDeviceNodeId")) {
            bundle.putString("irDeviceNodeId", (String) this.arguments.get("irDeviceNodeId"));
        }
        if (this.arguments.containsKey("irCommandsMode")) {
            IRCommandsModeEnum iRCommandsModeEnum = (IRCommandsModeEnum) this.arguments.get("irCommandsMode");
            // The mode goes through putParcelable when its type implements Parcelable or the value
            // is null, and otherwise through putSerializable. A type that is neither throws
            // UnsupportedOperationException. It is written under irCommandsMode, the key a reader
            // of this Bundle must use.
            if (Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) || iRCommandsModeEnum == null) {
                bundle.putParcelable("irCommandsMode", (Parcelable) Parcelable.class.cast(iRCommandsModeEnum));
            } else if (Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                bundle.putSerializable("irCommandsMode", (Serializable) Serializable.class.cast(iRCommandsModeEnum));
            } else {
                throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName().concat(" must implement Parcelable or Serializable or must be an Enum."));
            }
        }
        if (this.arguments.containsKey("irDeviceType")) {
            bundle.putString("irDeviceType", (String) this.arguments.get("irDeviceType"));
        }
        return bundle;
    }

    @Override
    public final int getActionId() {
        return R.id.toGivingCommand;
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
        boolean z = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ToGivingCommandDirections toGivingCommandDirections = (ToGivingCommandDirections) obj;
        // Presence of a key is compared before its value, so an absent key and a key mapped to
        // null are unequal even though both getters return null.
        if (this.arguments.containsKey("obnoVoId") != toGivingCommandDirections.arguments.containsKey("obnoVoId")) {
            return false;
        }
        if (getObnoVoId() == null ? toGivingCommandDirections.getObnoVoId() != null : !getObnoVoId().equals(toGivingCommandDirections.getObnoVoId())) {
            return false;
        }
        if (this.arguments.containsKey("irDeviceNodeId") != toGivingCommandDirections.arguments.containsKey("irDeviceNodeId")) {
            return false;
        }
        if (getIrDeviceNodeId() == null ? toGivingCommandDirections.getIrDeviceNodeId() != null : !getIrDeviceNodeId().equals(toGivingCommandDirections.getIrDeviceNodeId())) {
            return false;
        }
        if (this.arguments.containsKey("irCommandsMode") != toGivingCommandDirections.arguments.containsKey("irCommandsMode")) {
            return false;
        }
        if (getIrCommandsMode() == null ? toGivingCommandDirections.getIrCommandsMode() != null : !getIrCommandsMode().equals(toGivingCommandDirections.getIrCommandsMode())) {
            return false;
        }
        if (this.arguments.containsKey("irDeviceType") != toGivingCommandDirections.arguments.containsKey("irDeviceType")) {
            return false;
        }
        // The last field sets the flag z instead of returning early; z stays true only when both
        // irDeviceType values are null or equal.
        if (getIrDeviceType() != null) {
            z = getIrDeviceType().equals(toGivingCommandDirections.getIrDeviceType());
        } else if (toGivingCommandDirections.getIrDeviceType() != null) {
            z = false;
        }
        return z;
    }

    public final String getIrDeviceType() {
        return (String) this.arguments.get("irDeviceType");
    }

    @Override
    public final int hashCode() {
        int i;
        int i2;
        int i3;
        int i6 = 0;
        if (getObnoVoId() != null) {
            i = getObnoVoId().hashCode();
        } else {
            i = 0;
        }
        // Standard 31-multiplier chain seeded with 1: for an obnoVoId hashing to h, this
        // step gives (h + 31) * 31, the same as (1 * 31 + h) * 31. Null fields contribute 0, and
        // int overflow wraps silently.
        int i4 = (i + 31) * 31;
        if (getIrDeviceNodeId() != null) {
            i2 = getIrDeviceNodeId().hashCode();
        } else {
            i2 = 0;
        }
        int i5 = (i4 + i2) * 31;
        if (getIrCommandsMode() != null) {
            i3 = getIrCommandsMode().hashCode();
        } else {
            i3 = 0;
        }
        int i7 = (i5 + i3) * 31;
        if (getIrDeviceType() != null) {
            i6 = getIrDeviceType().hashCode();
        }
        // Adds the same constant that toString reports as actionId. Each Directions class in this
        // package adds its own constant.
        return ((i7 + i6) * 31) + 2131364376;
    }

    @Override
    public final String toString() {
        // Reads through the getters, so a missing key prints as null.
        return "ToGivingCommand(actionId=2131364376){obnoVoId=" + getObnoVoId() + ", irDeviceNodeId=" + getIrDeviceNodeId() + ", irCommandsMode=" + getIrCommandsMode() + ", irDeviceType=" + getIrDeviceType() + "}";
    }
}
