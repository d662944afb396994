/*
 * Text watcher that, only while the fragment's step is NEW_EMAIL, turns on the button in the
 * MultiLayoutBinding when the typed text is a valid email. It is the counterpart of
 * ExistingEmailCodeWatcher, which acts on the other steps.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange;

import app.ui.widgets.TextInputListener;

import org.cyberix.android.app.smart_home_services.databinding.FragmentEmailChangeCodeBinding;

import app.email.EmailUtils;

import org.cyberix.android.designapi.CyberixButton;

public final class NewEmailWatcher implements TextInputListener {

    public final EmailChangeCodeFragment fragment;
    public final FragmentEmailChangeCodeBinding buttonHolder;

    public NewEmailWatcher(EmailChangeCodeFragment fragment, FragmentEmailChangeCodeBinding buttonHolder) {
        this.fragment = fragment;
        this.buttonHolder = buttonHolder;
    }

    @Override
    public final void onTextChanged(String text) {
        // On any other step this does nothing, leaving the button to the code watcher.
        if (fragment.step == EmailChangeCodeFragment.Step.NEW_EMAIL) {
            CyberixButton button = buttonHolder.continueButton;
            // EmailUtils normalizes the text before validation, so the check sees the normalized
            // form, not the raw input.
            boolean enabled = EmailUtils.validator.matches(EmailUtils.normalize(text));
            button.setEnabled(enabled);
        }
    }

    @Override
    public final void onLimitReached() {
    }
}
