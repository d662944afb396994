/*
 * Wraps a wizard page whose only control is a back button inside a toolbar. The constructor checks
 * that both views exist and gives the back button a BackToolbarClick that holds this holder. The
 * adapter and position fields are public so other classes can reach them, and the constructor
 * leaves position at 0.
 */
package app.controllers.wizard;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.SharedHelpers;

import androidx.recyclerview.widget.RecyclerView;

import org.cyberix.android.app.smart_home_services.R;

public final class BackToolbarViewHolder extends RecyclerView.ViewHolder {
    public int position;
    public final ControllersWizardAdapter adapter;

    public BackToolbarViewHolder(ControllersWizardAdapter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        // Id of the view reported when a required view is missing.
        int missingId = R.id.backButton;
        ImageView backButton = (ImageView) SharedHelpers.findChildViewById(itemView, R.id.backButton);
        // missingId is moved to the next id before each lookup, so the exception below names the
        // first view that is absent.
        if (backButton != null) {
            missingId = R.id.customToolbar;
            if ((LinearLayout) SharedHelpers.findChildViewById(itemView, R.id.customToolbar) != null) {
                ConstraintLayout root = (ConstraintLayout) itemView;
                backButton.setOnClickListener(new BackToolbarClick(this));
                return;
            }
        }
        // Reached only when a lookup returned null; for example, with the back button found but no
        // toolbar, the message names customToolbar.
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
