/*
 * Runs one of three AlertsFragment actions, chosen by scopeHandle: 0 opens the alert form with a
 * null argument, 1 calls pushHouseAndType, and any other value builds an AlertItemAdapter. Only
 * that last case returns something other than Unit.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.cyberix.android.iotapi.entity.alert.AlertType;
import kotlin.jvm.functions.Function1;
import org.cyberix.android.iotapi.entity.alert.AlertDto;

public final class AlertEditorSupplier implements Function0 {

    public final int scopeHandle;
    public final AlertsFragment editor;

    public AlertEditorSupplier(AlertsFragment fragment, int scopeHandle) {
        this.scopeHandle = scopeHandle;
        this.editor = fragment;
    }

    @Override
    public final Object invoke() {
        switch (scopeHandle) {
            case 0:
                editor.openAlertForm(null);
                break;
            case 1:
                editor.pushHouseAndType();
                break;
            default: {
                AlertsFragment fragment = this.editor;
                boolean isAlarm;
                // The adapter is told whether the fragment currently shows ALARM alerts; every
                // other alert type gives false.
                if (fragment.getAlertType() == AlertType.ALARM) {
                    isAlarm = true;
                } else {
                    isAlarm = false;
                }
                // Each wrapper gets the fragment, its class, a method name and that method's JVM
                // signature. The adapter receives them as its callbacks for opening an alert and
                // for changing its enabled state.
                Function1<AlertDto, Unit> openEditor = alert -> {
                    fragment.openAlertForm(alert);
                    return Unit.INSTANCE;
                };
                AlertActionHandler setEnabled = new AlertActionHandler(2, fragment, AlertsFragment.class, "setEnabled",
                        "setEnabled(Lorg/cyberix/android/iotapi/entity/alert/AlertDto;Z)V", 0, 0);
                return new AlertItemAdapter(isAlarm, openEditor, setEnabled);
            }
        }
        return Unit.INSTANCE;
    }
}
