/*
 * ViewModel that holds load and group-list state as LiveData and starts a background load in the
 * ViewModel scope through CoroutineLauncher. load returns early while groupsState.d() is a
 * LoadingState. Otherwise it passes LoadingState to groupsState.l and launches a CaptchaSubmitTask
 * that receives this model and the onLoad callback.
 */
package app.ui.flow;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import coroutines.CoroutineLauncher;
import app.alarm.CallbackDispatcher;
import kotlin.jvm.functions.Function1;
import app.auth3.AuthRepository;

public final class DeviceLoadViewModel extends ViewModel {

    public final AuthRepository activity;

    public final CallbackDispatcher repository;

    public final MutableLiveData loadState;
    public final MutableLiveData groupsState;
    public String query;

    public DeviceLoadViewModel(AuthRepository activity, CallbackDispatcher repository) {
      this.activity = activity;
      this.repository = repository;

      this.loadState = new MutableLiveData(CaptchaLoading.INSTANCE);
      this.groupsState = new MutableLiveData(ActionHandler.INSTANCE);
      this.query = "";
    }

    public final void load(Function1 onLoad) {
        // A load already in progress is not started again
        if (groupsState.getValue() instanceof LoadingState) {
            return;
        }
        // LoadingState is stored before the launch, so a repeated call made before the coroutine
        // runs already hits the guard above.
        groupsState.setValue(LoadingState.INSTANCE);
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this), null, null, new CaptchaSubmitTask(this, onLoad), 3);
    }
}
