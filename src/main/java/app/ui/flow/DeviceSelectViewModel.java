/*
 * ViewModel that keeps the RemoteControlAdapter and a selection LiveData, which starts at
 * ActionHandler.INSTANCE.
 */
package app.ui.flow;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.cyberix.android.app.smart_home.ui.activity.devices.RemoteControlAdapter;

public final class DeviceSelectViewModel extends ViewModel {
    public final RemoteControlAdapter activity;

    public final MutableLiveData selection;

    public DeviceSelectViewModel(RemoteControlAdapter activity) {
        this.activity = activity;
        this.selection = new MutableLiveData(ActionHandler.INSTANCE);
    }
}
