/*
 * Rebuilds a screen's three required arguments from an Android Bundle. fromBundle checks
 * obnoVoId, irDeviceNodeId and irCommandsMode in that order and throws
 * IllegalArgumentException at the first one that is missing or null, so a returned instance always
 * holds all three non-null. The getters cast the values back out of the HashMap, and equals and
 * hashCode compare and fold exactly those three entries. The public no-argument constructor leaves
 * the map empty, in which case every getter returns null.
 */
package app.ir.manual;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRCommandsModeEnum;

public final class IrManualLearnedCommandsFragmentArgs {
    /**
     * The map is raw and public, so values are cast on read and the entries can be changed by
     * other code.
     */
    public final HashMap arguments = new HashMap();

    public IrManualLearnedCommandsFragmentArgs() {
    }

    public static IrManualLearnedCommandsFragmentArgs fromBundle(Bundle bundle) {
        IrManualLearnedCommandsFragmentArgs __result = new IrManualLearnedCommandsFragmentArgs();
        // The class loader is set before any read so that bundle.get can rebuild the stored
        // IRCommandsModeEnum with this app's classes. This call changes the class loader of the
        // Bundle passed in.
        bundle.setClassLoader(IrManualLearnedCommandsFragmentArgs.class.getClassLoader());
        String obnoVoId;
        // A missing key and a key mapped to null get different messages. One means the key was
        // never put; the other means null was put explicitly.
        if (!bundle.containsKey("obnoVoId")) {
            throw new IllegalArgumentException("Required argument \"obnoVoId\" is missing and does not have an android:defaultValue");
        } else {
            obnoVoId = bundle.getString("obnoVoId");
            if (obnoVoId == null) {
                throw new IllegalArgumentException("Argument \"obnoVoId\" is marked as non-null but was passed a null value.");
            } else {
                __result.arguments.put("obnoVoId", obnoVoId);
                String irDeviceNodeId;
                if (!bundle.containsKey("irDeviceNodeId")) {
                    throw new IllegalArgumentException("Required argument \"irDeviceNodeId\" is missing and does not have an android:defaultValue");
                } else {
                    irDeviceNodeId = bundle.getString("irDeviceNodeId");
                    if (irDeviceNodeId == null) {
                        throw new IllegalArgumentException("Argument \"irDeviceNodeId\" is marked as non-null but was passed a null value.");
                    } else {
                        __result.arguments.put("irDeviceNodeId", irDeviceNodeId);
                    }
                }

                // The type test runs before the value is read and fails only if IRCommandsModeEnum
                // implements neither Parcelable nor Serializable. The untyped get is then cast, so
                // a value of another type under this key throws ClassCastException.
                if (!bundle.containsKey("irCommandsMode")) {
                    throw new IllegalArgumentException("Required argument \"irCommandsMode\" is missing and does not have an android:defaultValue");
                } else if (!Parcelable.class.isAssignableFrom(IRCommandsModeEnum.class) && !Serializable.class.isAssignableFrom(IRCommandsModeEnum.class)) {
                    throw new UnsupportedOperationException(IRCommandsModeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                } else {
                    IRCommandsModeEnum irCommandsMode = (IRCommandsModeEnum)bundle.get("irCommandsMode");
                    if (irCommandsMode == null) {
                        throw new IllegalArgumentException("Argument \"irCommandsMode\" is marked as non-null but was passed a null value.");
                    } else {
                        __result.arguments.put("irCommandsMode", irCommandsMode);
                        // This is the only return, and it is reached only after all three values
                        // have been checked and stored.
                        return __result;
                    }
                }
            }
        }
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

    /**
     * Only an object of exactly this class can match. The last branch folds the irCommandsMode
     * comparison into the return value, and two nulls count as equal. As a result, two empty
     * instances from the no-argument constructor compare equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object != null) {
                if (IrManualLearnedCommandsFragmentArgs.class == object.getClass()) {
                    IrManualLearnedCommandsFragmentArgs other = (IrManualLearnedCommandsFragmentArgs)object;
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
                    } else if (this.getIrCommandsMode()!= null) {
                        if (!this.getIrCommandsMode().equals(other.getIrCommandsMode())) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return other.getIrCommandsMode() == null;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Unlike the action classes, there is no action id term. For an empty instance every term is
     * 0, so the total goes 1, 31, 961, 29791.
     */
    @Override
    public int hashCode() {
        int __result = 1;
        __result = 31 * __result + (this.getObnoVoId()!= null ? this.getObnoVoId().hashCode() : 0);
        __result = 31 * __result + (this.getIrDeviceNodeId()!= null ? this.getIrDeviceNodeId().hashCode() : 0);
        __result = 31 * __result + (this.getIrCommandsMode()!= null ? this.getIrCommandsMode().hashCode() : 0);
        return __result;
    }

    @Override
    public String toString() {
        return "IRManualLearnedCommandsFragmentArgs{obnoVoId=" + this.getObnoVoId() + ", irDeviceNodeId=" + this.getIrDeviceNodeId() + ", irCommandsMode=" + this.getIrCommandsMode() + "}";
    }
}
