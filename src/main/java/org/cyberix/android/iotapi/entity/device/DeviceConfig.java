/*
 * One entry of a device's configs: the group that the property with propertyId is shown in.
 */
package org.cyberix.android.iotapi.entity.device;

import java.io.Serializable;

public class DeviceConfig implements Serializable {
    public String propertyId;
    public String group;
}
