/*
 * Holds the state of an auth flow built around a AuthRequestFlow. phone and code start as empty
 * strings rather than null, and state starts at AuthIdle.INSTANCE.
 */
package app.auth.state;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.auth3.AuthFlows;

import app.auth3.AuthRequestFlow;

public final class AuthViewModel extends ViewModel {

    public final AuthRequestFlow repository;

    public AuthFlows stateFlow;
    public boolean merge;

    public String phone;

    public String code;

    public final MutableLiveData state;

    public AuthViewModel(AuthRequestFlow repository) {
        this.repository = repository;
        this.phone = "";
        this.code = "";
        this.state = new MutableLiveData(AuthIdle.INSTANCE);
    }
}
