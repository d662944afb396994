/*
 * Lets a keyboard action submit the local-server auth form by clicking the next button. This
 * happens only while the button is enabled, so the button's enabled state gates both the tap and
 * the keyboard.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hubs;

import android.view.KeyEvent;
import android.widget.TextView;

import org.cyberix.android.designapi.CyberixButton;

public final class LocalServerAuthEditorActionListener implements TextView.OnEditorActionListener {
    public final LocalServerAuthFragment2 fragment;

    public LocalServerAuthEditorActionListener(LocalServerAuthFragment2 localServerAuthFragment2) {
        this.fragment = localServerAuthFragment2;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        LocalServerAuthFragment2 localServerAuthFragment2 = this.fragment;
        // Only editor action id 6 triggers the click.
        if (i == 6) {
            if (((CyberixButton) localServerAuthFragment2.binding.nextButton).isEnabled()) {
                ((CyberixButton) localServerAuthFragment2.binding.nextButton).performClick();
            }
        }
        // Always returns false, so the event is not consumed and the default editor handling still
        // runs.
        return false;
    }
}
