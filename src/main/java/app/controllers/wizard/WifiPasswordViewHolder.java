/*
 * Drives the wizard page where a network name and password are entered. The constructor requires
 * nine child views and groups the root, the password layout, the remember checkbox and the name
 * field into a ThreeViewBinding. It then wires next, previous and back, the password field's
 * action key, its focus changes and the name field's action key. submit validates the input,
 * builds or completes creds, saves or forgets the password in the wifi_prefs preferences, and
 * hands creds to the activity's wifiViewModel before advancing. loadPassword reads back what
 * submit saved, using the same key scheme.
 */
package app.controllers.wizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dispatch5.WifiNetwork;
import app.util3.AppUtils;
import app.util2.SharedHelpers;

import com.google.firebase.messaging.ThreeViewBinding;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CustomTextInputLayout;

public final class WifiPasswordViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null until assigned. If it is still null at submit, a new WifiNetwork is built from the
     * typed name; a non-null value keeps its own ssid and security.
     */
    public WifiNetwork creds;
    /**
     * Starts at 0; submit advances to position + 1, and PasswordClickListener goes back to
     * position - 1.
     */
    public int position;
    public final ControllersWizardAdapter adapter;
    public final ThreeViewBinding binding;

    public WifiPasswordViewHolder(ControllersWizardAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        // Id of the view reported when a required view is missing.
        int missingId = R.id.backButton;
        ImageView backButton = (ImageView) SharedHelpers.findChildViewById(itemView, R.id.backButton);
        if (backButton != null) {
            missingId = R.id.customToolbar;
            if ((LinearLayout) SharedHelpers.findChildViewById(itemView, R.id.customToolbar) != null) {
                missingId = R.id.nextButton;
                Button nextButton = (Button) SharedHelpers.findChildViewById(itemView, R.id.nextButton);
                if (nextButton != null) {
                    missingId = R.id.pageTitle;
                    if ((TextView) SharedHelpers.findChildViewById(itemView, R.id.pageTitle) != null) {
                        missingId = R.id.passwordInput;
                        CustomTextInputLayout passwordInput = (CustomTextInputLayout) SharedHelpers
                                .findChildViewById(itemView, R.id.passwordInput);
                        if (passwordInput != null) {
                            missingId = R.id.prevButton;
                            Button prevButton = (Button) SharedHelpers.findChildViewById(itemView, R.id.prevButton);
                            if (prevButton != null) {
                                missingId = R.id.rememberNetworkAndPasswordCheck;
                                CheckBox rememberCheck = (CheckBox) SharedHelpers.findChildViewById(itemView,
                                        R.id.rememberNetworkAndPasswordCheck);
                                if (rememberCheck != null) {
                                    missingId = R.id.ssidInput;
                                    EditText ssidInput = (EditText) SharedHelpers.findChildViewById(itemView,
                                            R.id.ssidInput);
                                    if (ssidInput != null) {
                                        missingId = R.id.wifiPasswordTitle;
                                        if ((TextView) SharedHelpers.findChildViewById(itemView,
                                                R.id.wifiPasswordTitle) != null) {
                                            // Only the root, the password layout, the checkbox and
                                            // the name field are kept; the other views were needed
                                            // just for the presence check or for the listeners
                                            // below.
                                            binding = new ThreeViewBinding((ConstraintLayout) itemView, passwordInput, rememberCheck, ssidInput,
                                                    R.layout.layout_controllers_wizard_wifi_creds);

                                            nextButton.setOnClickListener(new PasswordClickListener(this, 0));
                                            prevButton.setOnClickListener(new PasswordClickListener(this, 1));
                                            backButton.setOnClickListener(new PasswordClickListener(this, 2));

                                            // The password field's action key submits directly
                                            // (EditorActionListener type 0), while the name
                                            // field's key only validates (type 1).
                                            passwordInput.getEditText()
                                                    .setOnEditorActionListener(new EditorActionListener(0, this));

                                            passwordInput.setOnFocusChangeListener(new FocusChangeHandler(0, this));
                                            ssidInput.setOnEditorActionListener(new EditorActionListener(1, this));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Validation stops at the first failure and leaves the page in place. An empty name sets an
     * error on the binding's EditText. Next, a secured network whose password is shorter than 8
     * characters sets an error on the password layout. Each check that passes clears its own
     * error.
     */
    public final void submit() {
        if (((EditText) binding.e).length() == 0) {
            AppUtils.logWifiError(itemView.getContext(), "NETWORK_NAME");
            ((EditText) binding.e).setError(itemView.getContext().getString(R.string.error_network_name));
            return;
        }
        ((EditText) binding.e).setError(null);
        // The length rule applies only when creds is already set and secured; for a network typed
        // by hand creds is null here, so a 5-character password passes.
        if (creds != null && creds.isSecured()
                && ((CustomTextInputLayout) binding.c).getTextFromEdit().length() < 8) {
            AppUtils.logWifiError(itemView.getContext(), "PASSWORD_REQUIRED");
            ((CustomTextInputLayout) binding.c)
                    .setError(itemView.getContext().getString(R.string.error_password_required));
            return;
        }
        ((CustomTextInputLayout) binding.c).setError(null);
        String ssid = String.valueOf(((EditText) binding.e).getText());
        String password = String.valueOf(((CustomTextInputLayout) binding.c).getTextFromEdit());
        // Only a new network gets the typed name and a security value: 2 when the password is
        // empty, 1 otherwise. An existing creds keeps its ssid even if the name field differs.
        if (creds == null) {
            creds = new WifiNetwork();
            creds.ssid = ssid;
            if (TextUtils.isEmpty(password)) {
                creds.security = 2;
            } else {
                creds.security = 1;
            }
        }
        creds.password = password;

        // Passwords are stored per network under "pw" plus the typed name, for example "pwHome"
        // for Home, and "last" records that name. Unchecking removes only that network's password
        // and leaves "last" as it was.
        if (((CheckBox) binding.d).isChecked()) {
            SharedPreferences.Editor editorEdit = itemView.getContext().getSharedPreferences("wifi_prefs", 0).edit();
            editorEdit.putString("pw" + ssid, password);
            editorEdit.putString("last", ssid).apply();
        } else {
            itemView.getContext().getSharedPreferences("wifi_prefs", 0).edit().remove("pw" + ssid).apply();
        }
        ((InputMethodManager) itemView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(itemView.getWindowToken(), 0);

        // creds is published to the activity's view model before the page changes and before any
        // adding process starts.
        adapter.controller.activity.wifiViewModel.selectedNetwork = creds;
        adapter.controller.selectPage(position + 1);
        // In the extended flow the wizard only moves on; otherwise the adding process starts right
        // after the page switch.
        if (!adapter.extendedFlow) {
            adapter.controller.startAddingProcess();
        }
    }

    /**
     * Returns the password that submit saved under "pw" plus this name, or null when none was
     * saved or it was removed by unchecking.
     */
    public static String loadPassword(Context ctx, String ssid) {
        return ctx.getSharedPreferences("wifi_prefs", 0).getString("pw" + ssid, null);
    }
}
