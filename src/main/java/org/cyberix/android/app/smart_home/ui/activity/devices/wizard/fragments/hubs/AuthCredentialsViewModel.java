/*
 * Keeps a login and password, empty until set, for reuse across wizard screens.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import androidx.lifecycle.ViewModel;

public final class AuthCredentialsViewModel extends ViewModel {
    public String login = "";
    public String password = "";
}
