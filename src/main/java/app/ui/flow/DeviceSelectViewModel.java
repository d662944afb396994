/*
 * ViewModel that keeps the auth repository and a selection LiveData, which starts at
 * ActionHandler.INSTANCE.
 */
package app.ui.flow;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.auth3.AuthRepository;

public final class DeviceSelectViewModel extends ViewModel {
    public final AuthRepository activity;

    public final MutableLiveData selection;

    public DeviceSelectViewModel(AuthRepository activity) {
        this.activity = activity;
        this.selection = new MutableLiveData(ActionHandler.INSTANCE);
    }
}
