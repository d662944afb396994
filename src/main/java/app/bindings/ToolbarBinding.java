/*
 * View binding of layout_tariff_info_bottomsheet: the tariff badge, the borderless and submit
 * buttons, and the description and title texts under a LinearLayout root.
 */
package app.bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import org.cyberix.android.core.ui.CyberixTariffButton;

/**
 * Holds the views of the tariff info sheet for the ViewBinding contract. The constructor stores
 * each reference exactly as passed, with no view lookup, so callers must pass the views of one
 * inflated layout. getRoot then hands back the LinearLayout as the sheet's top view.
 */
public final class ToolbarBinding implements ViewBinding {

    /**
     * Taken from the constructor's last argument and kept as given, apart from the views.
     */
    public final int kind;
    public final LinearLayout root;
    public final CyberixTariffButton badge;
    public final Button borderlessButton;
    public final Button submitButton;
    public final TextView description;
    public final TextView title;

    public ToolbarBinding(@NonNull LinearLayout root, @NonNull CyberixTariffButton badge,
            @NonNull Button borderlessButton, @NonNull Button submitButton,
            @NonNull TextView description, @NonNull TextView title, int kind) {
        this.kind = kind;
        this.root = root;
        this.badge = badge;
        this.borderlessButton = borderlessButton;
        this.submitButton = submitButton;
        this.description = description;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same LinearLayout the constructor received, typed as View.
        return root;
    }
}
