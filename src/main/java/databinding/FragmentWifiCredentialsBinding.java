/*
 * View binding of fragment_wifi_credentials: the wizard's Wi-Fi network step with its title and
 * hint, the network name and password inputs, the remember-password checkbox, the other-network
 * button and the proceed button.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixButton;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixCheckbox;
import org.cyberix.android.designapi.CyberixEditTextInput;

/**
 * Checks every child view while binding, so a layout missing one of them fails at bind time rather
 * than at first use.
 */
public final class FragmentWifiCredentialsBinding implements ViewBinding {
    @NonNull
    public final NestedScrollView root;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView description;
    @NonNull
    public final CyberixEditTextInput ssid;
    @NonNull
    public final CyberixEditTextInput pwd;
    @NonNull
    public final CyberixCheckbox checkbox;
    @NonNull
    public final CyberixButtonPlain otherNetwork;
    @NonNull
    public final CyberixButton proceed;

    /**
     * Private, so instances come only from bind after every view has been found; each field is
     * non-null by the time the binding exists.
     */
    private FragmentWifiCredentialsBinding(@NonNull NestedScrollView root, @NonNull TextView title,
            @NonNull TextView description, @NonNull CyberixEditTextInput ssid,
            @NonNull CyberixEditTextInput pwd, @NonNull CyberixCheckbox checkbox,
            @NonNull CyberixButtonPlain otherNetwork, @NonNull CyberixButton proceed) {
        this.root = root;
        this.title = title;
        this.description = description;
        this.ssid = ssid;
        this.pwd = pwd;
        this.checkbox = checkbox;
        this.otherNetwork = otherNetwork;
        this.proceed = proceed;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return root;
    }

    @NonNull
    public static FragmentWifiCredentialsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout parameters are resolved against it, but
        // attaching is left to the next step.
        View root = inflater.inflate(R.layout.fragment_wifi_credentials, parent, false);
        // Adds the root only when asked and a parent exists. With attachToParent true but a null
        // parent, the root stays detached without an error.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWifiCredentialsBinding bind(@NonNull View rootView) {
        // Each lookup searches below the given root by id and yields null when no such view
        // exists.
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        TextView description = ViewBindings.findChildViewById(rootView, R.id.description);
        CyberixEditTextInput ssid = ViewBindings.findChildViewById(rootView, R.id.ssid);
        CyberixEditTextInput pwd = ViewBindings.findChildViewById(rootView, R.id.pwd);
        CyberixCheckbox checkbox = ViewBindings.findChildViewById(rootView, R.id.checkbox);
        CyberixButtonPlain otherNetwork = ViewBindings.findChildViewById(rootView, R.id.otherNetwork);
        CyberixButton proceed = ViewBindings.findChildViewById(rootView, R.id.proceed);
        // Picks the id of the first missing view in field order, or 0 when all seven are present.
        // For example, with both ssid and pwd missing, only ssid is reported.
        int missing = title == null ? R.id.title : description == null ? R.id.description
                : ssid == null ? R.id.ssid : pwd == null ? R.id.pwd
                : checkbox == null ? R.id.checkbox : otherNetwork == null ? R.id.otherNetwork
                : proceed == null ? R.id.proceed : 0;
        if (missing != 0) {
            // The message names the missing id by its resource name, found through the root's
            // resources.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(missing));
        }
        // The root itself is cast, so bind must be given the layout's NestedScrollView and not one
        // of its children.
        return new FragmentWifiCredentialsBinding((NestedScrollView) rootView, title, description,
                ssid, pwd, checkbox, otherNetwork, proceed);
    }
}
