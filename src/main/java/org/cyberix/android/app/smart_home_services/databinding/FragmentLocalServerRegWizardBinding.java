/*
 * View binding of fragment_local_server_reg_wizard: local center registration: login, password twice, next and the sign-in link.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixEditTextInput;

public final class FragmentLocalServerRegWizardBinding implements ViewBinding {
    public final LinearLayout layout;
    public final CyberixEditTextInput firstPassword;
    public final CyberixEditTextInput login;
    public final CyberixButton nextButton;
    public final CyberixEditTextInput secondPassword;
    public final LinearLayout signInContainer;

    /**
     * Stores the given views with no null or type checks.
     */
    public FragmentLocalServerRegWizardBinding(LinearLayout layout, CyberixEditTextInput firstPassword, CyberixEditTextInput login, CyberixButton nextButton, CyberixEditTextInput secondPassword, LinearLayout signInContainer) {
        this.layout = layout;
        this.firstPassword = firstPassword;
        this.login = login;
        this.nextButton = nextButton;
        this.secondPassword = secondPassword;
        this.signInContainer = signInContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return layout;
    }
}
