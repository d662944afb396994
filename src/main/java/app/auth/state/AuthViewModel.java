/*
 * Holds the state of an auth flow built around a AuthRequestFlow: the social sign-in's pending session,
 * the e-mail and password the binding screens collect and the merge flag. email and password start as
 * empty strings rather than null, and state starts at AuthIdle.INSTANCE.
 */
package app.auth.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.email.EmailUtils;
import auth.PendingSession;

import app.auth3.AuthRequestFlow;

public final class AuthViewModel extends ViewModel {

    public final AuthRequestFlow repository;

    public PendingSession sessionFlow;
    public boolean shouldMerge;

    public String email;

    public String password;

    public final MutableLiveData state;

    public AuthViewModel(AuthRequestFlow repository) {
        this.repository = repository;
        this.email = "";
        this.password = "";
        this.state = new MutableLiveData(AuthIdle.INSTANCE);
    }

    /**
     * Keeps the address the social e-mail screen accepted, trimmed as the e-mail checks read it, for
     * the password screen that sends it with the new password.
     */
    public void requestEmailBind(String email) {
        this.email = EmailUtils.normalize(email);
    }

    /**
     * The code screen is up: the social account's e-mail binding (or merge) is under way, a binding
     * flow state that the networks screen keeps when it is shown again.
     */
    public void alterAccount() {
        state.setValue(LoadingState.INSTANCE);
    }
}
