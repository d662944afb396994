/*
 * Sort keys of device properties for Comparator.comparing, picked by kind: 8 the channel number,
 * 9 the property kind.
 */
package sorting;

import java.util.function.Function;

import org.cyberix.android.iotapi.entity.device.DeviceProperty;

public final class SortKeyExtractor implements Function {

    public final int kind;

    public SortKeyExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        DeviceProperty property = (DeviceProperty) obj;
        switch (kind) {
            case 8:
                return Integer.parseInt(property.getChannelNumberText());
            default:
                return property.kind;
        }
    }
}
