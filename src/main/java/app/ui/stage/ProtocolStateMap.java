/*
 * Two lookup tables for switch dispatch. DeviceProtocol ordinals map to MATTER 1, ZIGBEE 2,
 * LOCAL_PLATFORM 3, MQTT 4, SMART_SPEAKER 5, Z_WAVE 6, and Status ordinals map to SUCCESS 1, ERROR
 * 2, PATCH 3.
 */
package app.ui.stage;

import devices.model.DeviceProtocol;

import app.resource.ResourceStatus;

public abstract class ProtocolStateMap {
    public static final int[] $SwitchMap$protocol$Protocol;
    public static final int[] $SwitchMap$resource$Status;

    static {
        // Each array is sized to its enum's values(), so slots for constants not listed stay 0 and
        // match no case.
        int[] iArr = new int[DeviceProtocol.values().length];
        try {
            iArr[DeviceProtocol.MATTER.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DeviceProtocol.ZIGBEE.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[DeviceProtocol.LOCAL_PLATFORM.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[DeviceProtocol.MQTT.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[DeviceProtocol.SMART_SPEAKER.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr[DeviceProtocol.Z_WAVE.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        $SwitchMap$protocol$Protocol = iArr;
        int[] iArr2 = new int[ResourceStatus.values().length];
        // A NoSuchFieldError for a constant absent at run time is caught per entry, so the other
        // entries still fill in.
        try {
            iArr2[ResourceStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            iArr2[ResourceStatus.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            iArr2[ResourceStatus.PATCH.ordinal()] = 3;
        } catch (NoSuchFieldError unused9) {
        }
        $SwitchMap$resource$Status = iArr2;
    }
}
