/*
 * Paired callbacks, each handed the Action being started or finished.
 */
package app.ir.manual;

import org.cyberix.android.iotapi.entity.device.Action;

public interface ActionCallback {

    void onActionStarted(Action action);

    void onActionFinished(Action action);

}
