/*
 * Text watcher that turns on the button held in a MultiLayoutBinding only while the input is not
 * blank. It acts only when the fragment is on a step other than NEW_EMAIL; NewEmailWatcher covers
 * that step.
 */
package org.cyberix.android.app.smart_home.ui.activity.home.emailChange;

import app.ui.widgets.TextInputListener;

import org.cyberix.android.app.smart_home_services.databinding.FragmentEmailChangeCodeBinding;

import app.text.StringUtils;

import org.cyberix.android.designapi.CyberixButton;

public final class ExistingEmailCodeWatcher implements TextInputListener {

    public final EmailChangeCodeFragment fragment;
    public final FragmentEmailChangeCodeBinding buttonHolder;

    public ExistingEmailCodeWatcher(EmailChangeCodeFragment fragment, FragmentEmailChangeCodeBinding buttonHolder) {
        this.fragment = fragment;
        this.buttonHolder = buttonHolder;
    }

    @Override
    public final void onTextChanged(String text) {
        // The step is read on every change, so the check follows the fragment's current step; on
        // NEW_EMAIL the button is left as it is.
        if (fragment.step != EmailChangeCodeFragment.Step.NEW_EMAIL) {
            CyberixButton button = buttonHolder.continueButton;
            boolean enabled = !StringUtils.isBlank(text);
            button.setEnabled(enabled);
        }
    }

    /**
     * Reaching the input limit changes nothing.
     */
    @Override
    public final void onLimitReached() {
    }
}
