/*
 * Serializable pair of a value name and an id. Its string form is just the name, which is null if
 * unset.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

public class CompoundValue implements Serializable {
    public String valueName;
    public String valueId;

    @Override
    public final String toString() {
        return this.valueName;
    }

    public CompoundValue() {}
}
