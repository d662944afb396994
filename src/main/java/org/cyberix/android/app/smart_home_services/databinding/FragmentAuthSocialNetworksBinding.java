/*
 * View binding of fragment_auth_social_networks: the list of sign-in services (primary), the text shown
 * when there is none (host) and the sign-in progress.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import org.cyberix.android.app.smart_home_services.R;

/**
 * Holds the list container, the text view and the progress bar, all found by id in bind; nothing
 * here changes them after construction.
 */
public final class FragmentAuthSocialNetworksBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView host;
    @NonNull
    public final LinearLayout primary;
    @NonNull
    public final ProgressBar loginProgress;

    /**
     * Arguments are stored in the given order with no check. host, primary and loginProgress have
     * three different types, so a mix-up between them fails to compile.
     */
    public FragmentAuthSocialNetworksBinding(@NonNull LinearLayout rootView, @NonNull TextView host, @NonNull LinearLayout primary, @NonNull ProgressBar loginProgress) {
        this.rootView = rootView;
        this.host = host;
        this.primary = primary;
        this.loginProgress = loginProgress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root's layout_ attributes are ignored and the root is not
     * attached.
     */
    @NonNull
    public static FragmentAuthSocialNetworksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is always inflated unattached and bound before the method returns; attaching,
     * when asked, appends the root to parent.
     */
    @NonNull
    public static FragmentAuthSocialNetworksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_auth_social_networks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAuthSocialNetworksBinding bind(@NonNull View rootView) {
        // The root itself is never matched by id, only its descendants, so the three ids must sit
        // below the root; the first absent one throws.
        TextView host = required(rootView, R.id.host);
        LinearLayout primary = required(rootView, R.id.primary);
        ProgressBar loginProgress = required(rootView, R.id.loginProgress);
        return new FragmentAuthSocialNetworksBinding((LinearLayout) rootView, host, primary, loginProgress);
    }

    /**
     * The unchecked generic result fails only when bind assigns it to a variable of another class.
     */
    private static <T extends View> T required(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
