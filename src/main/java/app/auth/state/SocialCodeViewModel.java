/*
 * Tracks the social-code request in state, which starts as CodeIdle, and runs submitCode's work in
 * viewModelScope.
 */
package app.auth.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;



import app.auth3.AuthRepository;

public final class SocialCodeViewModel extends ViewModel {

    public final AuthRepository host;

    public final MutableLiveData<Object> state;

    public SocialCodeViewModel(AuthRepository host) {
        this.host = host;
        this.state = new MutableLiveData<Object>(CodeIdle.INSTANCE);
    }

    public final void submitCode(String code, String token) {
        // A request is already running
        if (this.state.getValue() instanceof CodeLoading) {
            return;
        }
        // CodeLoading is set before the launch, so a call made before state changes again hits the
        // early return and no second runner starts.
        this.state.setValue(CodeLoading.INSTANCE);
        SocialCodeSubmit.launch(this, code, token);
    }
}
