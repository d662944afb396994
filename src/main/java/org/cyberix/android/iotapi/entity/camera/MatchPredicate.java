/*
 * Tests a value against a stored operand. An integer kind, fixed at construction, picks the
 * comparison, so one class can filter three unrelated element types.
 */
package org.cyberix.android.iotapi.entity.camera;

import java.util.function.Predicate;

import org.cyberix.android.iotapi.entity.script.EDeviceClassType;
import org.cyberix.android.iotapi.entity.tariff.Banner;
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation;

public final class MatchPredicate
implements Predicate<Object> {
    /**
     * Picks the branch in test. Any value other than 0 or 1 takes the banner branch.
     */
    public final int kind;
    public final Object operand;

    public MatchPredicate(int kind, Object operand) {
        super();
        this.kind = kind;
        this.operand = operand;
    }

    // kind 0: record location status by name, kind 1: device class by label, otherwise banner by display location
    @Override
    public final boolean test(Object value) {
        // Each branch casts value and operand to the types it expects. A value of the wrong type
        // throws ClassCastException instead of returning false.
        switch(this.kind) {
            case 0: {
                return ((RecordLocationStatus)value).toString().equalsIgnoreCase(((String)this.operand));
            }
            case 1: {
                if(((EDeviceClassType)value).label.equals(((String)this.operand))) {
                    return true;
                }
                break;
            }
            default: {
                return ((Banner)value).getDisplayLocation().equals(((DisplayLocation)this.operand));
            }
        }
        return false;
    }
}
