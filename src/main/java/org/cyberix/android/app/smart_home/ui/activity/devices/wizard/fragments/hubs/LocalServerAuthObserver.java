/*
 * Reacts to three state streams of LocalServerAuthFragment2, one per actionId: registration, login
 * and platform version. A successful registration resets the register state and logs in with the
 * credentials kept in AuthCredentialsViewModel, and the login stream then decides whether the
 * wizard moves on. A successful platform version result is stored on the fragment before
 * navigating.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import androidx.lifecycle.Observer;

import auth.FailureReason;
import auth.NetworkFailure;
import auth.SameLoginFailure;
import auth.SerialFailure;
import auth.SystemFailure;

import logging.Logger;

import login.LoginFailedState;
import login.LoginState;
import login.LoginSuccess;
import app.auth5.LoginViewModel;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.iotapi.entity.account.PlatformVersion;

import registration.FailedState;
import registration.RegisterIdle;
import registration.RegisterState;
import registration.RegisterSuccess;

import app.resource.Resource;

public final class LocalServerAuthObserver implements Observer {
    public final int actionId;
    public final LocalServerAuthFragment2 fragment;

    public LocalServerAuthObserver(LocalServerAuthFragment2 localServerAuthFragment2, int i) {
        this.actionId = i;
        this.fragment = localServerAuthFragment2;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.actionId) {
            case 0:
                LocalServerAuthFragment2 localServerAuthFragment2 = this.fragment;
                RegisterState registerState = (RegisterState) obj;
                if (registerState instanceof RegisterSuccess) {
                    // The state returns to RegisterIdle on both success and failure. The observer
                    // then receives RegisterIdle, which only logs, so a stale success or failure
                    // is not handled twice.
                    localServerAuthFragment2.authViewModel.registerState.setValue(RegisterIdle.INSTANCE);
                    LoginViewModel loginViewModel = localServerAuthFragment2.centerViewModel;
                    AuthCredentialsViewModel authCredentialsViewModel = localServerAuthFragment2.hubViewModel;
                    loginViewModel.login(authCredentialsViewModel.login, authCredentialsViewModel.password);
                    return;
                } else if (registerState instanceof FailedState) {
                    localServerAuthFragment2.authViewModel.registerState.setValue(RegisterIdle.INSTANCE);
                    FailureReason failureReason = ((FailedState) registerState).reason;
                    // Maps the failure reason to a message: SystemFailure, SerialFailure,
                    // SameLoginFailure and NetworkFailure each get their own string, and any other
                    // reason gets the generic error.
                    int i = R.string.error;
                    if (failureReason instanceof SystemFailure) {
                        i = R.string.error_system;
                    } else if (failureReason instanceof SerialFailure) {
                        i = R.string.error_serial;
                    } else if (failureReason instanceof SameLoginFailure) {
                        i = R.string.error_same_login;
                    } else if (failureReason instanceof NetworkFailure) {
                        i = R.string.check_network;
                    }
                    localServerAuthFragment2.showError(i, 0);
                    return;
                } else {
                    // RegisterIdle and every other state only reach this debug log.
                    Logger.INSTANCE.debug("renderRegisterState: %s", registerState);
                    return;
                }
            case 1:
                LocalServerAuthFragment2 loginFragment = this.fragment;
                LoginState loginState = (LoginState) obj;
                if (loginState instanceof LoginSuccess) {
                    // The center login state is reset before anything else, so the same success is
                    // not processed again.
                    loginFragment.centerViewModel.resetState();
                    int screenType = loginFragment.screenType;
                    // Only screen types 15 and 21 continue the wizard after login. On any other
                    // screen the separate loginViewModel field is reset as well, and the fragment
                    // stays where it is.
                    if (screenType == 15 || screenType == 21) {
                        loginFragment.navigateNext();
                        return;
                    } else {
                        loginFragment.loginViewModel.resetState();
                        return;
                    }
                } else if (loginState instanceof LoginFailedState) {
                    loginFragment.centerViewModel.resetState();
                    // A failed login shows the cannot-login message; states that are neither
                    // success nor failure are ignored.
                    loginFragment.showError(R.string.error_cant_login, -1);
                }
                return;
            default:
                LocalServerAuthFragment2 versionFragment = this.fragment;
                Resource resource = (Resource) obj;
                // A resource that is not successful is ignored, and platformVersion keeps its
                // earlier value.
                if (resource.isSuccess()) {
                    versionFragment.platformVersion = (PlatformVersion) resource.data;
                    versionFragment.navigateNext();
                    return;
                }
                return;
        }
    }
}
