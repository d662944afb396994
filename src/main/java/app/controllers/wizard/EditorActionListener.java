/*
 * Handles the keyboard action key for the wizard's text fields, with type choosing the behaviour
 * and source holding the object to act on, whose class depends on type. Type 0 submits the Wi-Fi
 * password page. Type 1 checks that the page's EditText is not empty. Any other type treats source
 * as a CyberixEditTextInput that drops focus and hides the keyboard on Done.
 */
package app.controllers.wizard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.util3.AppUtils;

import com.google.firebase.messaging.ThreeViewBinding;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixEditTextInput;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final Object source;
    public final int type;

    public EditorActionListener(int type, Object source) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Returning true tells the TextView that the action was consumed, so its default editor
        // handling is skipped; returning false lets that handling run.
        switch (type) {
            case 0: {
                WifiPasswordViewHolder holder = (WifiPasswordViewHolder) source;
                holder.submit();
                return true;
            }
            case 1: {
                WifiPasswordViewHolder viewHolder = (WifiPasswordViewHolder) source;
                ThreeViewBinding bindings = viewHolder.binding;
                boolean result = false;
                if (((EditText) bindings.e).length() == 0) {
                    AppUtils.logWifiError(viewHolder.itemView.getContext(), "NETWORK_NAME");
                    ((EditText) bindings.e).setError(
                            viewHolder.itemView.getContext().getString(R.string.error_network_name));
                    // Only an empty field consumes the action, after logging NETWORK_NAME and
                    // showing the error; a filled field returns false.
                    result = true;
                }
                return result;
            }
            default: {
                CyberixEditTextInput input = ((CyberixEditTextInput) source);
                boolean result = false;
                // Only IME_ACTION_DONE is consumed; any other action id returns false.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    input.clearFocusAndHideKeyboard();
                    return true;
                }
                return result;
            }
        }
    }
}
