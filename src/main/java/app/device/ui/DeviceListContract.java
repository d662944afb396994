/*
 * Contract for a device list: it accepts a change callback and a page source callback, and
 * reports its item count.
 */
package app.device.ui;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public interface DeviceListContract {

    void setOnChanged(Function1<Integer, Unit> function1);

    void setSource(Function1<Integer, Unit> source);

    int getItemCount();
}
