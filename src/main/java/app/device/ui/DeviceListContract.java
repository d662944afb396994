/*
 * Contract for a device list: it accepts a change callback and a ScreenCallback source, and
 * reports its item count.
 */
package app.device.ui;

import kotlin.jvm.functions.Function1;
import app.dispatch6.ScreenCallback;

public interface DeviceListContract {

    void setOnChanged(Function1 function1);

    void setSource(ScreenCallback screenCallback);

    int getItemCount();
}
