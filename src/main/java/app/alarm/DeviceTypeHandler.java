/*
 * Describes one kind of device view: building and filling its item, picking which Device
 * properties it shows, and its layout and position.
 */
package app.alarm;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Set;

import org.cyberix.android.iotapi.entity.device.Device;

public interface DeviceTypeHandler {
    String getLabel();

    void bindView(View itemView, DeviceSectionContext item, List list);

    View createView(ViewGroup parent);

    List filterProperties(Device device, Set set);

    int getLayoutRes();

    int getOrder();

    boolean supportsMultiple();
}
