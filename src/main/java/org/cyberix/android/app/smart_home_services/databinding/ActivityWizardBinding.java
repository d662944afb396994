/*
 * View binding of activity_wizard: the app bar (toolbar and server availability strip) above the
 * wizard's navigation host.
 */
package org.cyberix.android.app.smart_home_services.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.ui.binding.ServerStatusBinding;
import databinding.ProgressLayoutBinding;

import org.cyberix.android.app.smart_home_services.R;

/**
 * Holds typed references to the wizard screen's views: a LinearLayout root, the app bar, and three
 * nested bindings for the toolbar, the server status strip and the progress layout. inflate builds
 * the view tree from activity_wizard and hands it to bind, which finds each child by id, wraps the
 * included layouts in their own binding types and calls the private constructor.
 */
public final class ActivityWizardBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final LinearLayout appBar;
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final ServerStatusBinding serverAvailability;
    @NonNull
    public final ProgressLayoutBinding progressLayout;

    private ActivityWizardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout appBar,
            @NonNull ToolbarBinding toolbar, @NonNull ServerStatusBinding serverAvailability,
            @NonNull ProgressLayoutBinding progressLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.serverAvailability = serverAvailability;
        this.progressLayout = progressLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWizardBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so no parent layout parameters are generated for the root and it
        // stays detached until the caller adds it.
        return bind(inflater.inflate(R.layout.activity_wizard, null, false));
    }

    @NonNull
    public static ActivityWizardBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a LinearLayout; findViewById also
        // matches the root itself and returns null for an absent id rather than throwing here.
        return new ActivityWizardBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.appBar),
                ToolbarBinding.bind(rootView.findViewById(R.id.toolbar)),
                ServerStatusBinding.bind(rootView.findViewById(R.id.serverAvailability)),
                ProgressLayoutBinding.bind(rootView.findViewById(R.id.progressLayout)));
    }
}
