/*
 * Mutable record for one IR function: its code, device number, protocol and name.
 */
package org.cyberix.android.iotapi.entity.device.irdevices;

public class IRFunction {
    public int function;
    public int deviceNumber;
    public String protocol;
    public String functionName;
}
