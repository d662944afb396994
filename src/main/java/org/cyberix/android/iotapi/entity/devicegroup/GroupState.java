/*
 * Serializable state entry: a property id, control type, capability key, value info and an untyped
 * value.
 */
package org.cyberix.android.iotapi.entity.devicegroup;

import java.io.Serializable;

import org.cyberix.android.iotapi.entity.device.ValueInfo;

public class GroupState implements Serializable {
    public String propId;
    public String controlType;
    public String capabilityKey;
    public ValueInfo valueInfo;
    public Object value;

}
