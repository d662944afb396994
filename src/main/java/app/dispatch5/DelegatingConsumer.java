/*
 * Acts as both an action and a consumer for a resource view model. run marks the model idle and
 * loaded with no value, and accept stores the received value as idle data.
 */
package app.dispatch5;

import app.ui.ResourceViewModel;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.cyberix.android.iotapi.entity.account.GateControllerInfo;
import org.cyberix.android.iotapi.entity.device.AvailableDeviceClasses;
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew;

public final class DelegatingConsumer implements Action, Consumer<Object> {

    public final int kind;

    public final ResourceViewModel presenter;

    public DelegatingConsumer(ResourceViewModel presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public void run() {
        this.presenter.setIdleLoaded();
    }

    @Override
    public void accept(Object t) {
        // kind only decides which type is expected. The cast checks the type and throws
        // ClassCastException on a mismatch, and the value itself is passed on unchanged. Kind 0
        // and any unlisted kind expect AvailableDeviceClasses.
        int kind = this.kind;
        ResourceViewModel presenter = this.presenter;
        Object value;
        switch (kind) {
            case 1:
                value = (GateControllerInfo) t;
                break;
            case 2:
                value = (NotificationSettingsResponseNew) t;
                break;
            case 3:
                // A raw List cast, so the element types are not checked here.
                value = (List) t;
                break;
            default:
                value = (AvailableDeviceClasses) t;
                break;
        }
        presenter.setIdleWithValue(value);
    }
}
