/*
 * Vendor template for an IR device class, listing its IRFunction entries.
 */
package org.cyberix.android.iotapi.entity.device.irdevices;

import java.util.List;

public class IrDeviceTemplate {
    public String id;
    public String vendor;
    public String deviceClassType;
    public List<IRFunction> functions;

}
